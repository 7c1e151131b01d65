package dbtree.script;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables of one workbook, by name. A variable added under a name already held replaces it.
 */
public class VariableStore {

	private Map variables = new HashMap();

	public void addVariable(Variable variable) {
		variables.put(variable.getName(), variable);
	}

}
