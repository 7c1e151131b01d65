package dbtree.script;

/**
 * A named value of a VariableType; the value may be null.
 */
public class Variable {

	private String name = null;
	private VariableType type = null;
	private Object value = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(VariableType type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
