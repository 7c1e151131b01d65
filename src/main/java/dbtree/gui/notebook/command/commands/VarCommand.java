/*
 * Defines a script variable from text of the form var type name 'value'. The words give the type
 * and name, the text after the first quote gives the value, VariableType converts it, and the
 * Variable goes into the context's VariableStore, with a label showing value and name.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;
import dbtree.script.Variable;
import dbtree.script.VariableType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class VarCommand extends AbstractCommand
{
  public boolean runnableFor(String command, String uCommand)
  {
    return uCommand.trim().startsWith("VAR");
  }
  
  public Component run(CommandSystem.Context context, String text) throws Exception
  {
    // The pieces around single quotes; concat later rejoins all but the first to rebuild the
    // value.
    String[] quoteParts = text.split("'");
    
    // Splits on any single quote, dot, star or whitespace character. For example "var string x
    // 'a'" gives var, string, x, an empty word, a.
    String[] words = text.split("[['.*']\\s]");
    List list = new ArrayList();

    for (int i = 0; i < words.length; i++) 
    {
        String word = words[i];
        word = word.trim();
        
        if (word.length() > 0) 
        {
            list.add(word);
            // Only the first four non-empty words are needed, so later words are not read; fewer
            // than four gives the format error, whose count covers every split piece, empty ones
            // included.
            if (list.size() == 4)
            {
                break;
            }
        }
    }
    
    if (list.size() != 4)
    {
      return errorComponent("Invalid format["+words.length+"]:  var type name value;");
    }
    
    String type = (String)list.get( 1 );
    String name = (String)list.get( 2 );
    String value = concat(quoteParts, "'");
    
    VariableType variableType = null;
    
    try
    {
      variableType = VariableType.getVariableType(type);
    }
    catch (Exception e)
    {
      return errorComponent(e.getMessage());
    }
    
    Object typeValue = null;
    
    // A value of exactly null, as in var string x 'null', stores a null instead of converting the
    // text.
    if ("null".equals(value))
    {
      typeValue = null;
    }
    else
    {
      try
      {
        // A conversion failure returns an error label instead of throwing.
        typeValue = variableType.newInstance(value);
      }
      catch (Exception e)
      {
        return errorComponent("The value ["+value+"] is invalid for variable type ["+variableType.getName()+"].");
      }
    }
    
    Variable v = new Variable();
    v.setName(name);
    v.setType(variableType);
    v.setValue(typeValue);
    
    context.getVariableStore().addVariable(v);
    
    return new JLabel("["+v.getValue()+"] -> "+v.getName());
  }
  
  /**
   * Joins the pieces from index 1 on with the delimiter, dropping the text before the first quote.
   * For "var string x 'it's'" the pieces are "var string x ", "it" and "s", giving "it's"; the
   * closing quote is gone because split drops the trailing empty piece.
   */
  public String concat(String[] values, final String delim)
  {
    StringBuffer b = new StringBuffer();
    for (int i=1; i<values.length; i++)
    {
      if (i > 1) b.append(delim);
      b.append(values[i]);
    }
    return b.toString();
  }
  
  /**
   * Prints how two sample strings split under a quote and under whitespace, one piece per line.
   */
  public static void main(String[] args)
  {
    test("var string test2 'asdfas' df'", "'");
    test("var  string    test2 'asdfas df'", "\\s");
  }
  
  public static void test(String s, String p)
  {
    String[] ss = s.split(p);
    System.out.println(s+":"+p);
    for (int i=0; i<ss.length; i++)
    {
      System.out.println("\t"+ss[i]);
    }
  }
}
