/*
 * Declares one operation that rewrites script source text into code text.
 */
package dbtree.dbscript.transformer;

public interface Transformer {

	public String transformCode(String code);

}
