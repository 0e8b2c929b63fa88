package app.layout;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes indented key/value lists enclosed in brackets.
 */
class GmlWriter {
  private StringBuffer indentBuffer = new StringBuffer(100);
  private int indentLevel;
  private Writer out;
  private String lineSeparator;

  /**
   * Constructs a new <code>GmlWriter</code> instance that writes its data
   * to the given Writer. 
   */
  public GmlWriter(Writer writer) {
    // The buffer starts with four tabs. writeIndent doubles it on demand, so level 10 grows it
    // from 4 to 8 to 16 tabs and writes the first 10.
    indentBuffer.append("\t\t\t\t");
    indentLevel = 0;
    out = writer;
    this.lineSeparator = System.getProperty("line.separator");
  }

  protected void writeIndent() throws IOException {
      // Doubling keeps the number of appends logarithmic in the deepest indent level reached.
      while (indentBuffer.length() < indentLevel) {
          indentBuffer.append(indentBuffer.toString());
      }
      // Writes exactly indentLevel tabs, so level 0 writes nothing. endList must follow a matching
      // beginList so the level never drops below zero.
      out.write(indentBuffer.toString(), 0, indentLevel);
  }

  /**
   * Writes the given list name followed by an opening bracket
   * and increases the indentation.
   * @throws IOException if an error occurs during writing
   */
  public void beginList(String listName) throws IOException {
      writeIndent();
      out.write(listName);
      out.write(lineSeparator);
      writeIndent();
      // The bracket is written at the name's indent before the level rises, so the list contents
      // sit one tab deeper.
      out.write("[" + lineSeparator);
      indentLevel++;
  }

  protected void writeKeyValue(String key, String value) throws IOException {
      writeIndent();
      out.write(key); out.write('\t'); out.write(value);
      out.write(lineSeparator);
  }

  /**
   * Writes the given double value under the given key.
   * @throws IOException if an error occurs during writing
   */
  public void writeDouble(String key, double value) throws IOException {
      writeKeyValue(key, Double.toString(value));
  }

  /**
   * Writes the given int value under the given key.
   * @throws IOException if an error occurs during writing
   */
  public void writeInt(String key, int value) throws IOException {
      writeKeyValue(key, Integer.toString(value));
  }

  public void writeNumber(String key, Number value) throws IOException {
      writeKeyValue(key, value.toString());
  }

  /**
   * Writes the given boolean value as <code>1</code> or <code>0</code>.
   * @throws IOException if an error occurs during writing
   */
  public void writeBoolean(String key, boolean value) throws IOException {
      writeKeyValue(key, value ? "1" : "0");
  }

  /**
   * Writes the given string value in quoted form.
   * @throws IOException if an error occurs during writing
   */
  public void writeString(String key, String value) throws IOException {
      writeKeyValue(key, quote(value));
  }

  /**
   * Writes an object under the given key. Integers, Doubles and other
   * Numbers are written as numbers, other objects as their quoted string form
   * and <code>null</code> as the quoted string <code>null</code>.
   * @throws IOException if an error occurs during writing
   */
  public void writeObject(String key, Object value) throws IOException {
      if(value != null) {
          // Double and Integer are tested before the general Number case. Other Numbers go through
          // doubleValue, so a Long 3 is written as 3.0.
          try { if(value instanceof Double ) {
                      writeDouble(key, ((Number)value).doubleValue());
                      return;
                  } } catch(IOException e) { throw e; }
          try { if(value instanceof Integer ) {
                      writeInt(key, ((Number)value).intValue());
                      return;
                  } } catch(IOException e) { throw e; }
          try { if(value instanceof Number) {
                      writeDouble(key, ((Number)value).doubleValue());
                      return;
                  } } catch(IOException e) { throw e; }
          try { writeString(key, value.toString());
          } catch(IOException e) { throw e; }
      } else {
          // A null value is written exactly like the string "null".
          try { writeString(key, "null");
          } catch(IOException e) { throw e; }
      }
  }


  /**
   * Returns the given string in quotes, escaping characters above 255,
   * quotes and ampersands if necessary.
   */
  protected String quote(String label) {
    boolean containsUnicode = false;
    for (int i = 0; i < label.length(); i++) {
      char sym = label.charAt(i);

      // The first pass only decides whether escaping is needed, so plain labels skip the buffer. A
      // newline sends the label through the second loop, which copies it as is.
      if ((sym > 255) || (sym == '\n')
          || (sym == '&')
          || (sym == '\"')) {
               containsUnicode = true;
               break;
           }
    }

    if (!containsUnicode) {
      return '"' + label + '"';
    } else {
      StringBuffer stringBuffer = new StringBuffer(label.length()+5);
      stringBuffer.append('"');
      for (int i = 0; i < label.length(); i++) {
        char sym = label.charAt(i);

        // A char 0x20AC becomes "&#x20ac;", since toHexString uses lowercase digits.
        if (sym > 255) {
          stringBuffer.append("&#x");
          stringBuffer.append(Integer.toHexString(sym));
          stringBuffer.append(';');
        } else if (sym == '\"') {
          stringBuffer.append("&quot;");
        } else if (sym == '&') {
          stringBuffer.append("&amp;");
        } else {
          stringBuffer.append(sym);
        }
      }
      stringBuffer.append('"');
      return stringBuffer.toString();
    }
  }

  /**
   * Decreases the indentation and writes a closing bracket to the
   * underlying writer.
   * @throws IOException if an error occurs during writing
   */
  public void endList() throws IOException {
      // The level is decreased before writing, so "]" lines up with its "[".
      indentLevel--;
      writeIndent();
      out.write("]" + lineSeparator);
  }
}
