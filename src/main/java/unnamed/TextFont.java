/*
 * Draws text with bitmap glyphs. The constructor loads one image per supported character into a
 * static map keyed by one-character strings, and the static drawing, measuring and line-height
 * methods read glyphs from that map. The constructor must run before any static method because
 * fontMap starts null. Text is lowercased before lookup, characters without a glyph use the space
 * glyph, and glyphs are placed left to right with a one-pixel gap.
 */
package unnamed;

import com.taltavik.game.EntityMap;
import com.taltavik.game.GameImage;
import javax.microedition.lcdui.Graphics;

public final class TextFont
{
	/**
	 * Static, so every TextFont shares one map, and each new instance replaces it with a freshly
	 * loaded one.
	 */
	private static EntityMap fontMap;
    public TextFont()
    {
        try {
			// Created before any image loads, so a failed load still leaves the glyphs added
			// before it usable.
			fontMap=new EntityMap();
			String resPath="/fonts";
            // Only lowercase letter keys exist; both drawText and measureWidth lowercase their
            // input, so 'A' uses this glyph.
            fontMap.put("a", SceneObject.loadImage(resPath+"/a.png"));
            fontMap.put("b", SceneObject.loadImage(resPath+"/b.png"));
            fontMap.put("c", SceneObject.loadImage(resPath+"/c.png"));
            fontMap.put("d", SceneObject.loadImage(resPath+"/d.png"));
            fontMap.put("e", SceneObject.loadImage(resPath+"/e.png"));
            fontMap.put("f", SceneObject.loadImage(resPath+"/f.png"));
            fontMap.put("g", SceneObject.loadImage(resPath+"/g.png"));
            fontMap.put("h", SceneObject.loadImage(resPath+"/h.png"));
            fontMap.put("i", SceneObject.loadImage(resPath+"/i.png"));
            fontMap.put("j", SceneObject.loadImage(resPath+"/j.png"));
            fontMap.put("k", SceneObject.loadImage(resPath+"/k.png"));
            fontMap.put("l", SceneObject.loadImage(resPath+"/l.png"));
            fontMap.put("m", SceneObject.loadImage(resPath+"/m.png"));
            fontMap.put("n", SceneObject.loadImage(resPath+"/n.png"));
            fontMap.put("o", SceneObject.loadImage(resPath+"/o.png"));
            fontMap.put("p", SceneObject.loadImage(resPath+"/p.png"));
            fontMap.put("q", SceneObject.loadImage(resPath+"/q.png"));
            fontMap.put("r", SceneObject.loadImage(resPath+"/r.png"));
            fontMap.put("s", SceneObject.loadImage(resPath+"/s.png"));
            fontMap.put("t", SceneObject.loadImage(resPath+"/t.png"));
            fontMap.put("u", SceneObject.loadImage(resPath+"/u.png"));
            fontMap.put("v", SceneObject.loadImage(resPath+"/v.png"));
            fontMap.put("w", SceneObject.loadImage(resPath+"/w.png"));
            fontMap.put("x", SceneObject.loadImage(resPath+"/x.png"));
            fontMap.put("y", SceneObject.loadImage(resPath+"/y.png"));
            fontMap.put("z", SceneObject.loadImage(resPath+"/z.png"));
            fontMap.put("1", SceneObject.loadImage(resPath+"/1.png"));
            fontMap.put("2", SceneObject.loadImage(resPath+"/2.png"));
            fontMap.put("3", SceneObject.loadImage(resPath+"/3.png"));
            fontMap.put("4", SceneObject.loadImage(resPath+"/4.png"));
            fontMap.put("5", SceneObject.loadImage(resPath+"/5.png"));
            fontMap.put("6", SceneObject.loadImage(resPath+"/6.png"));
            fontMap.put("7", SceneObject.loadImage(resPath+"/7.png"));
            fontMap.put("8", SceneObject.loadImage(resPath+"/8.png"));
            fontMap.put("9", SceneObject.loadImage(resPath+"/9.png"));
            fontMap.put("0", SceneObject.loadImage(resPath+"/0.png"));
            fontMap.put("!", SceneObject.loadImage(resPath+"/!.png"));
            fontMap.put("#", SceneObject.loadImage(resPath+"/#.png"));
            fontMap.put("$", SceneObject.loadImage(resPath+"/$.png"));
            fontMap.put("%", SceneObject.loadImage(resPath+"/%.png"));
            fontMap.put("&", SceneObject.loadImage(resPath+"/&.png"));
            fontMap.put("(", SceneObject.loadImage(resPath+"/(.png"));
            fontMap.put(")", SceneObject.loadImage(resPath+"/).png"));
            fontMap.put("-", SceneObject.loadImage(resPath+"/-.png"));
            fontMap.put(";", SceneObject.loadImage(resPath+"/;.png"));
            fontMap.put("@", SceneObject.loadImage(resPath+"/@.png"));
            fontMap.put("_", SceneObject.loadImage(resPath+"/_.png"));
            fontMap.put("`", SceneObject.loadImage(resPath+"/`.png"));
            fontMap.put("~", SceneObject.loadImage(resPath+"/~.png"));
            fontMap.put("+", SceneObject.loadImage(resPath+"/+.png"));
            fontMap.put("=", SceneObject.loadImage(resPath+"/=.png"));
            // From here on, characters that are awkward in file names load from spelled-out files,
            // while the map key stays the character itself.
            fontMap.put("\\", SceneObject.loadImage(resPath+"/backslash.png"));
            fontMap.put("^", SceneObject.loadImage(resPath+"/carrot.png"));
            fontMap.put(":", SceneObject.loadImage(resPath+"/colon.png"));
            fontMap.put(".", SceneObject.loadImage(resPath+"/dot.png"));
            fontMap.put("\"", SceneObject.loadImage(resPath+"/doublequotes.png"));
            fontMap.put(">", SceneObject.loadImage(resPath+"/greaterthan.png"));
            fontMap.put("<", SceneObject.loadImage(resPath+"/lessthan.png"));
            fontMap.put("|", SceneObject.loadImage(resPath+"/pipe.png"));
            fontMap.put("?", SceneObject.loadImage(resPath+"/qu.png"));
            fontMap.put("'", SceneObject.loadImage(resPath+"/singlequote.png"));
            fontMap.put("/", SceneObject.loadImage(resPath+"/slash.png"));
            fontMap.put("*", SceneObject.loadImage(resPath+"/star.png"));
            fontMap.put(" ", SceneObject.loadImage(resPath+"/space.png"));
            fontMap.put(",", SceneObject.loadImage(resPath+"/,.png"));
            fontMap.put("[", SceneObject.loadImage(resPath+"/[.png"));
            fontMap.put("]", SceneObject.loadImage(resPath+"/].png"));
            fontMap.put("{", SceneObject.loadImage(resPath+"/{.png"));
            fontMap.put("}", SceneObject.loadImage(resPath+"/}.png"));
		} catch (Exception e) {
			// The exception stops the remaining loads, so characters loaded later have no glyph.
			// The space glyph is also loaded late, so after an early failure unknown characters
			// have nothing to fall back on and fail when drawn.
			System.out.println("Error:asd834"+e);
        }
    }

    public static void drawText(String text,Graphics g, int x, int y)
    {
    	// Lowercasing has to match measureWidth exactly so the measured width equals the drawn
    	// width.
    	text=text.toLowerCase();
    	GameImage[] glyphs=new GameImage[text.length()];
    	for(int i=0;i<text.length();i++)
    	{
    		// Each char becomes a one-character key; a missing key gives null and is replaced by
    		// the space glyph.
    		glyphs[i]=(GameImage)fontMap.get(String.valueOf(text.charAt(i)));
    		if(glyphs[i]==null)
    		{
    			glyphs[i]=(GameImage)fontMap.get(" ");
    		}
    	}

    	int offsetX=0;
    	for (int i = 0; i < glyphs.length; i++)
    	{
    		// Each glyph starts one pixel after the previous one ends: widths 5 and 6 put 'a' at x
    		// and 'b' at x+6.
    		GameImage.drawImage(g, glyphs[i], x+offsetX, y);
			offsetX+=glyphs[i].image.getWidth();
    		offsetX++;
    	}

    }
    /**
     * Repeats drawText's lookup and adds each glyph width plus one pixel, including after the last
     * glyph. For example, 'ab' with widths 5 and 6 gives 13, and an empty string gives 0.
     */
    public static int measureWidth(String text)
    {
    	int offsetX=0;

    	text=text.toLowerCase();
    	GameImage[] glyphs=new GameImage[text.length()];
    	for(int i=0;i<text.length();i++)
    	{
    		glyphs[i]=(GameImage)fontMap.get(String.valueOf(text.charAt(i)));
    		if(glyphs[i]==null)
    		{
    			glyphs[i]=(GameImage)fontMap.get(" ");
    		}
    	}



    	for (int i = 0; i < glyphs.length; i++)
    	{
			offsetX+=glyphs[i].image.getWidth();
    		offsetX++;
    	}
    	return offsetX;
    }
	/**
	 * The height of the '0' glyph serves as the line height; if that glyph did not load, this
	 * throws.
	 */
	public static int getLineHeight() {
		return ((GameImage)fontMap.get("0")).image.getHeight();
	}
}
