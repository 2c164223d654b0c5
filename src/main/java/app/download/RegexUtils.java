package app.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

  // Returns the first group of the first match, or an empty string if nothing matches.
  static public String firstMatch(String input, String regex) {
    Pattern p = Pattern.compile(regex);
    Matcher m = p.matcher(input);
    return m.find() ? m.group(1) : "";
  }
}
