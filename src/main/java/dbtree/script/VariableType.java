package dbtree.script;

/**
 * The types a variable may have: string, int, long, double and boolean. Each parses a value
 * from text.
 */
public abstract class VariableType {

	public static final VariableType STRING = new VariableType("string") {
		public Object newInstance(String text) {
			return text;
		}
	};

	public static final VariableType INT = new VariableType("int") {
		public Object newInstance(String text) {
			return Integer.valueOf(text);
		}
	};

	public static final VariableType LONG = new VariableType("long") {
		public Object newInstance(String text) {
			return Long.valueOf(text);
		}
	};

	public static final VariableType DOUBLE = new VariableType("double") {
		public Object newInstance(String text) {
			return Double.valueOf(text);
		}
	};

	public static final VariableType BOOLEAN = new VariableType("boolean") {
		// Boolean.valueOf takes any other text as false, so only true and false are accepted.
		public Object newInstance(String text) {
			if ("true".equalsIgnoreCase(text)) {
				return Boolean.TRUE;
			}
			if ("false".equalsIgnoreCase(text)) {
				return Boolean.FALSE;
			}
			throw new IllegalArgumentException("Not a boolean: " + text);
		}
	};

	private static final VariableType[] TYPES = new VariableType[]{STRING, INT, LONG, DOUBLE, BOOLEAN};

	private String name;

	private VariableType(String name) {
		this.name = name;
	}

	/**
	 * Finds a type by name, ignoring case as the VAR command does.
	 */
	public static VariableType getVariableType(String name) throws Exception {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].getName().equalsIgnoreCase(name)) {
				return TYPES[i];
			}
		}
		throw new Exception("Unknown variable type [" + name + "].");
	}

	public String getName() {
		return name;
	}

	/**
	 * Parses text into a value of this type; text that does not parse throws.
	 */
	public abstract Object newInstance(String text);

}
