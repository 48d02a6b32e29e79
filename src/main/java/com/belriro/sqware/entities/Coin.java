package com.belriro.sqware.entities;

import com.belriro.sqware.main.Sqware;
import com.belriro.sqware.tools.Gfx;
import com.belriro.sqware.tools.MySprite;
import com.belriro.sqware.tools.Tools;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Pièce
 */
public class Coin extends Entity {

    /**
     * Zone de collision
     */
    public Rectangle collideZone;
    /**
     * À effacer?
     */
    public boolean dispose;
    /**
     * Mise à l'échelle
     */
    public float scale;
    /**
     * Cadre d'animation
     */
    public int frame;
    /**
     * Le temps passant sur le cadre d'animation
     */
    public int frameTime;
    /**
     * En cours d'attrapage?	
     */
    public boolean isGrabbed;
    /**
     * Valeur
     */
    public int value;

    /**
     * Constructeur
     * @param position Position
     * @param value Valeur
     */
    public Coin(Vector2 position, int value) {
        this.position = position.cpy();
        this.velocity = Vector2.Zero.cpy();
        this.size = new Vector2(Gfx.coins.get(0).getWidth(), Gfx.coins.get(0).getHeight());
        this.collideZone = new Rectangle(this.position.x, this.position.y, this.size.x, this.size.y);
        this.isGrabbed = false;
        this.dispose = false;
        this.scale = 1f;
        this.frame = 0;
        this.frameTime = 0;
        this.value = value;
    }
    
    /**
     * Multiplie la valeur
     * @param multiplier Le multiplicateur
     */
    public void multiplyValue(int multiplier) {
        // Plain int multiply: an oversized product wraps around.
        this.value *= multiplier;
    }

    /**
     * Mise à jour
     */
    public void update() {
        // Animation de la pièce
        this.frameTime++;
        // The frame advances every 6 updates and wraps over all Gfx.coins frames.
        if ((this.frameTime) % 6 == 0) {
            this.frame++;
            if (this.frame >= Gfx.coins.size)
                this.frame = 0;
        }

        // Moves with the velocity from the previous update, then recomputes it toward the HUD.
        if (this.isGrabbed) {
            // Mise à jour de la position
            this.position.add(this.velocity);

            // On déplace vers le futur HUD si elle est attrapée
            this.moveGrabbedCoin();

            if (!Tools.objectInScreen(this))
                this.dispose = true;
            else {
                int camY = (int) World.worldCamera.position.y;
                // addCamY turns world y into visible-area y by adding the camera's scroll from its
                // original position.
                int addCamY = (int) (World.originalScrollY - camY);
                int downY = (int) this.position.y + addCamY;
                // Disposed within 70 of the top, just short of the HUD target.
                if (downY > World.visibleHeight - 70)
                    this.dispose = true;
            }
        }
    }

    /**
     * Est contacté par le joueur?
     *
     * @param p Le joueur
     */
    public boolean isGrabbed(Player p) {
        // Also tests the player's other-side box when the player needs drawing on the other side.
        boolean result = this.getBoundingBox(-5, false).overlaps(p.getBoundingBox(false));
        if (!result && p.needDrawOtherSide)
            result = this.getBoundingBox(-5, false).overlaps(p.getBoundingBox(true));
        return result;
    }

    /**
     * Affichage
     */
    public void render() {
        MySprite sprite = Gfx.coins.get(this.frame);
        float x = this.position.x;
        float y = this.position.y;
        Gfx.drawImage(sprite, x, y, sprite.getWidth() * this.scale, sprite.getHeight() * this.scale);
    }

    /**
     * En cours d'être attrapé
     */
    public void grab() {
        this.isGrabbed = true;
    }

    /**
     * Déplace la pièce vers le HUD
     */
    public void moveGrabbedCoin() {
        // La position
        int camY = (int) World.worldCamera.position.y;
        int addCamY = (int) (World.originalScrollY - camY);
        int midY = (int) this.position.y + addCamY + (int) this.size.y / 2;
        int midX = (int) this.position.x + (int) this.size.x / 2;
        Vector2 from = new Vector2(midX, midY);
        // Target is 50 from the left and 40 below the top of the visible area.
        Vector2 to = new Vector2(50, World.visibleHeight - 40);
        // Scale equals distance / 200, held in 0.5..1, e.g. distance 100 gives 0.5 and 300 gives
        // 1.
        this.scale = Tools.getDistance(from, to) / 400f * 2f;
        if (this.scale > 1f)
            this.scale = 1f;
        else if (this.scale < 0.5f)
            this.scale = 0.5f;
        float angle = Tools.getAngle(from, to);
        // La vitesse
        float speed = 15f;
        // Speed 15 is scaled by visible height over reference height, e.g. 1.5 times the reference
        // height gives 22.5.
        float speedRatio = World.visibleHeight / Sqware.ORIG_HEIGHT;
        this.velocity = new Vector2(MathUtils.cosDeg(angle) * speed * speedRatio, MathUtils.sinDeg(angle) * speed * speedRatio);
    }
}
