/*
 * Path of the text resource; LocaleText.get reloads whenever it changes.
 */
package unnamed;

public final class Resources {

    public static String textPath = "/lang/en/text.txt";
}
