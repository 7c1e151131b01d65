package dbtree.dbscript;

/**
 * A compiled DBScript, made by CompilationSystem.compileDBScript.
 */
public interface DBScript {

	public void runScript(DBScriptExecutionContext context) throws Exception;

}
