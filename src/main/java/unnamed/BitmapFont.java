/*
 * Renders text as a row of small glyph images. The constructor fills the static fontMap with one
 * GameImage per supported character, keyed by that character as a one-letter string. It has to run
 * before measureText or drawText, which read the map and would otherwise hit a null fontMap. Both
 * static methods lowercase the text and look up each character, using the space glyph for any
 * character with no entry. Each glyph advances one pixel past its width, so measureText returns
 * exactly the horizontal distance drawText moves across.
 */
package unnamed;

import com.taltavik.game.EntityMap;
import com.taltavik.game.GameImage;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{

    /**
     * Static, so one glyph set serves all text drawing; each new BitmapFont replaces it with a
     * fresh map and reloads the images.
     */
    public static EntityMap fontMap;
    
    public BitmapFont()
    {
        try
        {
            // Glyph images load as resources under this folder; some characters use a named file
            // such as backslash.png or dot.png, while their map key stays the character itself.
            String fontfolder = "/fonts";
            fontMap = new EntityMap();
            
            // Letters are stored only in lowercase; the text methods lowercase their input, so 'A'
            // and 'a' both draw this glyph.
            fontMap.put("a", SceneObject.loadImage(fontfolder + "/a.png"));
            fontMap.put("b", SceneObject.loadImage(fontfolder + "/b.png"));
            fontMap.put("c", SceneObject.loadImage(fontfolder + "/c.png"));
            fontMap.put("d", SceneObject.loadImage(fontfolder + "/d.png"));
            fontMap.put("e", SceneObject.loadImage(fontfolder + "/e.png"));
            fontMap.put("f", SceneObject.loadImage(fontfolder + "/f.png"));
            fontMap.put("g", SceneObject.loadImage(fontfolder + "/g.png"));
            fontMap.put("h", SceneObject.loadImage(fontfolder + "/h.png"));
            fontMap.put("i", SceneObject.loadImage(fontfolder + "/i.png"));
            fontMap.put("j", SceneObject.loadImage(fontfolder + "/j.png"));
            fontMap.put("k", SceneObject.loadImage(fontfolder + "/k.png"));
            fontMap.put("l", SceneObject.loadImage(fontfolder + "/l.png"));
            fontMap.put("m", SceneObject.loadImage(fontfolder + "/m.png"));
            fontMap.put("n", SceneObject.loadImage(fontfolder + "/n.png"));
            fontMap.put("o", SceneObject.loadImage(fontfolder + "/o.png"));
            fontMap.put("p", SceneObject.loadImage(fontfolder + "/p.png"));
            fontMap.put("q", SceneObject.loadImage(fontfolder + "/q.png"));
            fontMap.put("r", SceneObject.loadImage(fontfolder + "/r.png"));
            fontMap.put("s", SceneObject.loadImage(fontfolder + "/s.png"));
            fontMap.put("t", SceneObject.loadImage(fontfolder + "/t.png"));
            fontMap.put("u", SceneObject.loadImage(fontfolder + "/u.png"));
            fontMap.put("v", SceneObject.loadImage(fontfolder + "/v.png"));
            fontMap.put("w", SceneObject.loadImage(fontfolder + "/w.png"));
            fontMap.put("x", SceneObject.loadImage(fontfolder + "/x.png"));
            fontMap.put("y", SceneObject.loadImage(fontfolder + "/y.png"));
            fontMap.put("z", SceneObject.loadImage(fontfolder + "/z.png"));

            fontMap.put("1", SceneObject.loadImage(fontfolder + "/1.png"));
            fontMap.put("2", SceneObject.loadImage(fontfolder + "/2.png"));
            fontMap.put("3", SceneObject.loadImage(fontfolder + "/3.png"));
            fontMap.put("4", SceneObject.loadImage(fontfolder + "/4.png"));
            fontMap.put("5", SceneObject.loadImage(fontfolder + "/5.png"));
            fontMap.put("6", SceneObject.loadImage(fontfolder + "/6.png"));
            fontMap.put("7", SceneObject.loadImage(fontfolder + "/7.png"));
            fontMap.put("8", SceneObject.loadImage(fontfolder + "/8.png"));
            fontMap.put("9", SceneObject.loadImage(fontfolder + "/9.png"));
            fontMap.put("0", SceneObject.loadImage(fontfolder + "/0.png"));
            fontMap.put("!", SceneObject.loadImage(fontfolder + "/!.png"));
            fontMap.put("#", SceneObject.loadImage(fontfolder + "/#.png"));
            fontMap.put("$", SceneObject.loadImage(fontfolder + "/$.png"));
            fontMap.put("%", SceneObject.loadImage(fontfolder + "/%.png"));
            fontMap.put("&", SceneObject.loadImage(fontfolder + "/&.png"));
            fontMap.put("(", SceneObject.loadImage(fontfolder + "/(.png"));
            fontMap.put(")", SceneObject.loadImage(fontfolder + "/).png"));
            fontMap.put("-", SceneObject.loadImage(fontfolder + "/-.png"));
            fontMap.put(";", SceneObject.loadImage(fontfolder + "/;.png"));
            fontMap.put("@", SceneObject.loadImage(fontfolder + "/@.png"));
            fontMap.put("_", SceneObject.loadImage(fontfolder + "/_.png"));
            fontMap.put("`", SceneObject.loadImage(fontfolder + "/`.png"));
            fontMap.put("~", SceneObject.loadImage(fontfolder + "/~.png"));
            fontMap.put("+", SceneObject.loadImage(fontfolder + "/+.png"));
            fontMap.put("=", SceneObject.loadImage(fontfolder + "/=.png"));
            fontMap.put("\\",SceneObject.loadImage(fontfolder + "/backslash.png"));
            fontMap.put("^", SceneObject.loadImage(fontfolder + "/carrot.png"));
            fontMap.put(":", SceneObject.loadImage(fontfolder + "/colon.png"));
            fontMap.put(".", SceneObject.loadImage(fontfolder + "/dot.png"));
            fontMap.put("\"",SceneObject.loadImage(fontfolder + "/doublequotes.png"));
            fontMap.put(">", SceneObject.loadImage(fontfolder + "/greaterthan.png"));
            fontMap.put("<", SceneObject.loadImage(fontfolder + "/lessthan.png"));
            fontMap.put("|", SceneObject.loadImage(fontfolder + "/pipe.png"));
            fontMap.put("?", SceneObject.loadImage(fontfolder + "/qu.png"));
            fontMap.put("'", SceneObject.loadImage(fontfolder + "/singlequote.png"));
            fontMap.put("/", SceneObject.loadImage(fontfolder + "/slash.png"));
            fontMap.put("*", SceneObject.loadImage(fontfolder + "/star.png"));
            // The space glyph also stands in for any character missing from the map, so its width
            // sets the gap left for unknown characters.
            fontMap.put(" ", SceneObject.loadImage(fontfolder + "/space.png"));
            fontMap.put(",", SceneObject.loadImage(fontfolder + "/,.png"));
        }
        catch(Exception e)
        {
            // If a load throws, the remaining puts are skipped; glyphs added before the failure
            // stay in the map, and the rest count as missing characters.
            System.out.println("Error:asd834"+e);
        }
    }

    /**
     * Returns the pixel width of text, including the one-pixel gap after each character, the last
     * one too. With an 'a' glyph 5 pixels wide and a 'b' glyph 4 wide, "Ab" gives (5+1)+(4+1) =
     * 11. An empty string gives 0.
     */
    public static int measureText(String text)
    {
        int len=0;

        text = text.toLowerCase();
        for(int i=0;i<text.length();i++)
        {
            GameImage gi=(GameImage)fontMap.get(String.valueOf(text.charAt(i)));
            if(gi==null)gi=(GameImage)fontMap.get(" ");
            len+=gi.image.getWidth();
            // This gap matches the advance drawText uses, so measured and drawn widths agree.
            len++;
        }

        return len;
    }
    
    public static void drawText(String text, Graphics g, int x, int y)
    {
        text=text.toLowerCase();
        // Resolved up front into one slot per character, so the drawing loop below does no map
        // lookups.
        GameImage images[]=new GameImage[text.length()];
        for(int i=0;i<text.length();i++)
        {
            images[i]=(GameImage)fontMap.get(String.valueOf(text.charAt(i)));
            if(images[i]==null)images[i]=(GameImage)fontMap.get(" ");
        }

        int len=0;
        for(int i=0;i<images.length;i++)
        {
            // Each glyph's left edge is x plus the widths and gaps of the glyphs before it, and y
            // is the same for all of them: at x=10, a 5-wide 'a' draws at 10 and the next glyph at
            // 16.
            GameImage.drawImage(g, images[i], x+len, y);
            len+=images[i].image.getWidth();
            len++;
        }
    }
}
