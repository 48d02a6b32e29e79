package com.belriro.sqware;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * All tests share one game window; StartTest comes first, since it sees the very first start.
 */
@RunWith(Suite.class)
@SuiteClasses({ StartTest.class, PlayTest.class, TutorialTest.class, ShopTest.class, MenuTest.class, ReplayTest.class, RulesTest.class })
public class AllTests {
	@BeforeClass
	public static void startGame() throws Exception {
		Game.start();
	}
}
