/*
 * Loads UI strings from data/language/<language>.xml, where a French default locale selects file 1
 * and any other selects 0. loadTranslations must run before any loadTranslation call, because
 * getTag reads the parsed element. A "|" in a text becomes a line break. A tag missing from the
 * file makes getTag throw.
 */
package com.belriro.sqware.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;
import java.util.Locale;

public class Translation {
	public static HashMap<String, String> values;
	public static int language = 0;
	private static XmlReader.Element elem;

	static {
		Locale locale = Locale.getDefault();
		if (locale.getLanguage().equals(new Locale("fr", "", "").getLanguage())) {
			language = 1;
		}
		else
			language = 0;
	}

	public static void loadTranslations() {
		values = new HashMap<String, String>();
		XmlReader xml = new XmlReader();
		try {
			elem = xml.parse(Gdx.files.internal("data/language/" + language + ".xml"));
			for (int i = 0; i < elem.getChildCount(); i++) {
				XmlReader.Element e = elem.getChild(i);
				values.put(e.getName(), e.getText().replace("|", "\n"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads numbered tags, so tag "help" with count 2 reads "help0" and "help1".
	 */
	public static String[] loadTranslation(String tag, int count) {
		String[] array = new String[count];
		for (int i = 0; i < count; i++) {
			array[i] = getTag(tag + i);
			array[i] = array[i].replace("|", "\n");
		}
		return array;
	}

	public static String loadTranslation(String tag) {
		return getTag(tag);
	}

	private static String getTag(String tag) {
		return elem.getChildByName(tag).getText().replace("|", "\n");
	}
}
