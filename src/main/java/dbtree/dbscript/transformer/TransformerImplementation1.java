/*
 * Translates script text into Java-style source through successive passes over the whole string.
 * Comments are removed first, so their contents are never translated. Each SQL statement ending in
 * ';' then becomes a PreparedStatementRunner call whose cursor field references turn into '?'
 * parameters. Afterwards, remaining field references on declared cursors become getObject calls,
 * the word cursor becomes ResultSet, and bare print and println statements become out.print and
 * out.println calls.
 */
package dbtree.dbscript.transformer;

import brisavan.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransformerImplementation1 implements Transformer {

	public String transformCode(String code) {

		code = removeComments(code);

		code = replaceSQL(code, "SELECT", "runQuery");
		code = replaceSQL(code, "UPDATE", "run");
		code = replaceSQL(code, "DELETE", "run");
		code = replaceSQL(code, "INSERT", "run");
		code = replaceSQL(code, "CREATE TABLE", "run");
		code = replaceSQL(code, "DROP TABLE", "run");

		code = replaceCursorAddressing(code);
		code = replaceCursor(code);

		code = replacePrintln(code);
		code = replacePrint(code);

		System.out.println(code);

		return code;
	}

	private String replaceCursorAddressing(String code) {
		return replaceCursorAddressing(code, code, new ArrayList());
	}

	/**
	 * cursorReference is searched for cursor declarations and code is rewritten; getSQLCode passes
	 * the whole script and one statement. Each rewrite adds to sections the span from the cursor
	 * name to the end of the getObject call.
	 */
	private String replaceCursorAddressing(String cursorReference, String code, List sections) {
		StringBuffer b = new StringBuffer(code);

		String[] pre = new String[]{" ", "\t", "\n", "+", ";", "(", ".", ")"};
		String[] post = new String[]{" ", "\t", "\n", "+", ";", ",", ")"};

		int i = 0;
		while(i >= 0) {

			// The name runs back from the dot to the nearest pre delimiter, and the field runs
			// forward to the nearest post delimiter. With cursor c declared, c.id becomes
			// c.getObject("id"). In c.next() the field reads next( and fails the \w+ check, so
			// method calls stay.
			i = StringUtils.nonInsideQuotesIndexOf(b.toString(), ".", i);
			if(i != -1) {

				int start = StringUtils.lastIndexOf(b.toString(), pre, i - 1);
				String cursorName = b.substring(start+1, i).trim();
				if(cursorName.length() == 0) {
					i++;
					continue;
				}

				if(isCursorName(cursorReference, cursorName)) {

					int end = StringUtils.indexOf(b.toString(), post, i);
					if(end == -1) {
						end = b.length();
					}

					String fieldName = b.substring(i+1, end);
					if(isValidFieldName(fieldName)) {
						String s = "getObject(\"" + fieldName + "\")";
						b.delete(i+1, end);
						b.insert(i+1, s);
						int offset = cursorName.length() + 1;
						sections.add(new int[]{i + 1 - offset, i + 1 + s.length()});
					}

				}
				// Inserted text holds no dot, so the search continues past the rewrite.
				i++;

			}

		}

		return b.toString();
	}

	private boolean isValidFieldName(String fieldName) {
		return Pattern.matches("\\w+", fieldName);
	}

	private static boolean isCursorName(CharSequence text, String cursorName) {
		try {
			// The name is used as regex text. A name that fails to compile counts as not a cursor.
			// The name must end where the declared one ends, so "c" is no cursor for "cursor cs".
			Pattern p = Pattern.compile(".*cursor\\s*"+cursorName+"\\b.*");
			Matcher m = p.matcher(text);
			return m.find();
		} catch(Exception ex) {
			return false;
		}
	}

	/**
	 * Keywords are searched in an upper-cased copy, so any case matches, and the original text is
	 * read at the same positions. The ';' is consumed because getSQLCode ends its call with its
	 * own. Example: x = select a from t; becomes x = PreparedStatementRunner.runQuery(connection,
	 * "select a from t", new Object[]{});.
	 */
	private String replaceSQL(String code, String type, String command) {
		StringBuffer b = new StringBuffer();
		String uCode = code.toUpperCase();
		int i = 0;
		while(i >= 0) {

			int it = StringUtils.nonInsideQuotesIndexOf(uCode, type, i);
			if(it == -1) {
				b.append(code.substring(i));
				break;
			}

			// A keyword inside a longer name, as in selectedRow, is no statement.
			int after = it + type.length();
			if((it > 0 && Character.isJavaIdentifierPart(uCode.charAt(it - 1)))
					|| (after < uCode.length() && Character.isJavaIdentifierPart(uCode.charAt(after)))) {
				b.append(code.substring(i, after));
				i = after;
				continue;
			}

			// A keyword with no later ';' leaves it and all following text unchanged.
			int end = StringUtils.nonInsideQuotesIndexOf(uCode, ";", it);
			if(end == -1) {
				b.append(code.substring(i));
				break;
			}

			// Line breaks become spaces so the query fits one string literal.
			String query = removeLineReturns(code.substring(it, end));
			b.append(code.substring(i, it));
			b.append(getSQLCode(code, query, command));

			i = end + 1;
		}

		return b.toString();
	}

	private String getSQLCode(String code, String sql, String executionCommand) {
		sql = removeLineReturns(sql);
		List psValues = new ArrayList();
		List sections = new ArrayList();
		sql = replaceCursorAddressing(code, sql, sections);

		StringBuffer b = new StringBuffer(sql);

		int length = sections.size();
		int offset = 0;
		// each section is replaced by a single "?", shifting later sections left
		for(int index = 0; index < length; index++) {
			int[] values = (int[])sections.get(index);
			psValues.add(b.substring(values[0] - offset, values[1] - offset));
			b.delete(values[0] - offset, values[1] - offset);
			b.insert(values[0] - offset, "?");

			// Sections were added left to right, so each shift applies only to later ones.
			// Example: with [10,28] and [40,58], the first becomes one character, offset becomes
			// 17, and the second is cut at [23,41].
			offset += (values[1] - values[0] - 1);
		}

		StringBuffer f = new StringBuffer();
		f.append("PreparedStatementRunner.").append(executionCommand).append("(connection, \"");

		f.append(b.toString());
		f.append("\", new Object[]{");

		// The parameters are the getObject expressions, in the order of their '?' placeholders.
		for(int index = 0; index < length; index++) {
			f.append(psValues.get(index));
			if(index != length - 1) {
				f.append(",");
			}
		}
		f.append("});");

		return f.toString();
	}

	private String removeLineReturns(String q) {
		StringBuffer b = new StringBuffer(q.length());
		char c;
		int length = q.length();
		for(int index = 0; index < length; index++) {
			c = q.charAt(index);
			if(c == '\n') {
				c = ' ';
			}
			b.append(c);
		}

		return b.toString();
	}

	private String removeWhitespace(String code) {
		StringBuffer b = new StringBuffer();
		char c;
		int length = code.length();
		for(int index = 0; index < length; index++) {
			c = code.charAt(index);
			if(Character.isWhitespace(c)) {
				if(StringUtils.isInsideQuotes(code, index)) {
					b.append(c);
				}
			} else {
				b.append(c);
			}
		}

		return b.toString();
	}

	/**
	 * cursor is replaced only as a whole word: preceded by the start, '(', ';' or whitespace, and
	 * followed by ')', '=', ';' or whitespace. So cursor c = ... becomes ResultSet c = ..., while
	 * mycursor stays.
	 */
	private String replaceCursor(String code) {
		StringBuffer b = new StringBuffer(code);
		int cursorLength = "cursor".length();
		int i = 0;
		while(i >= 0) {

			i = StringUtils.nonInsideQuotesIndexOf(b.toString(), "cursor", i);
			if(i != -1) {

				char c;
				if(i != 0) {
					c = b.charAt(i - 1);
					if(!(c == '(' || c == ';' ||  Character.isWhitespace(c))) {
						i++;
						continue;
					}
				}

				c = b.charAt(i + cursorLength);
				if(c == ')' || c == '=' || c == ';' || Character.isWhitespace(c)) {
					b.delete(i, i + cursorLength);
					b.insert(i, "ResultSet");
				}
				i++;

			}

		}

		return b.toString();
	}

	/**
	 * A println followed by a space or tab takes everything up to the next ';' as its argument:
	 * println x; becomes out.println( x);. The index then skips the inserted text, so it is not
	 * matched again.
	 */
	private String replacePrintln(String code) {
		StringBuffer b = new StringBuffer(code);
		int printlnLength = "println".length();
		int i = 0;
		while(i >= 0) {

			i = StringUtils.nonInsideQuotesIndexOf(b.toString(), "println", i);
			if(i != -1) {

				char c = b.charAt(i + printlnLength);
				if(!(c == ' ' || c == '\t')) {
					i += printlnLength;
					continue;
				}

				int end = StringUtils.nonInsideQuotesIndexOf(b.toString(), ";", i);
				if(end != -1) {
					String s = b.substring(i + printlnLength, end);
					String toInsert = "out.println(" + s + ");";
					b.delete(i, end + 1);
					b.insert(i, toInsert);
					i += toInsert.length();
					continue;
				}
				i += printlnLength;

			}

		}

		return b.toString();
	}

	/**
	 * Inside println the character after print is 'l', so println is never rewritten here.
	 */
	private String replacePrint(String code) {
		StringBuffer b = new StringBuffer(code);
		int printLength = "print".length();
		int i = 0;
		while(i >= 0) {

			i = StringUtils.nonInsideQuotesIndexOf(b.toString(), "print", i);
			if(i != -1) {

				char c = b.charAt(i + printLength);
				if(!(c == ' ' || c == '\t')) {
					i += printLength;
					continue;
				}

				int end = StringUtils.nonInsideQuotesIndexOf(b.toString(), ";", i);
				if(end != -1) {
					String s = b.substring(i + printLength, end);
					String toInsert = "out.print(" + s + ");";
					b.delete(i, end + 1);
					b.insert(i, toInsert);
					i += toInsert.length();
					continue;
				}
				i += printLength;

			}

		}

		return b.toString();
	}

	private String removeComments(String code) {
		code = removeSingleLineComments(code, "//");
		code = removeSingleLineComments(code, "--");
		code = removeCStyleComments(code);
		return code;
	}

	/**
	 * Deletes from the marker through its newline. On the last line it deletes to the end. Markers
	 * inside quotes are kept, and so is a "--" right after a name, as in i--, which decrements.
	 */
	private String removeSingleLineComments(String code, String commentBeginner) {
		StringBuffer b = new StringBuffer(code);
		int i = 0;
		while(i >= 0) {
			i = b.indexOf(commentBeginner, i);
			// ']' extends the decrement rule to array elements such as a[i]--.
			boolean decrement = i > 0 && commentBeginner.equals("--")
					&& (Character.isJavaIdentifierPart(b.charAt(i - 1)) || b.charAt(i - 1) == ']');
			if(i != -1 && !decrement && !StringUtils.isInsideQuotes(b.toString(), i)) {
				int end = b.indexOf("\n", i);
				if(end == -1) {
					end = b.length();
				} else {
					end++;
				}
				// After a deletion the search resumes at the same index, where the following text
				// now starts.
				b.delete(i, end);
				continue;
			}
			if(i != -1) {
				i++;
			}
		}

		return b.toString();
	}

	private String removeCStyleComments(String code) {
		StringBuffer b = new StringBuffer(code);
		int i = 0;
		while(i >= 0) {
			i = b.indexOf("/*", i);
			if(i != -1 && !StringUtils.isInsideQuotes(b.toString(), i)) {
				int end = b.indexOf("*/", i);
				if(end == -1) {
					end = b.length();
				} else {
					end += 2;
				}
				b.delete(i, end);
				continue;
			}
			if(i != -1) {
				i++;
			}
		}

		return b.toString();
	}

	/**
	 * Prints true for c, which cursor c declares, and false for a, which is never declared.
	 */
	public static void main(String[] args) {
		StringBuffer b = new StringBuffer("cursor c = select * from sales;\n\ncursor d = null;\n\nwhile(c.next()) {");

		System.out.println(isCursorName(b, "c"));
		System.out.println(isCursorName(b, "a"));
	}

}
