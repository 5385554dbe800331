package com.cj.temp;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** Class  strVariable declares the String scripting variable named by the id attribute
 */
public class strVariable extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    String id = data.getAttributeString("id");
    if(id != null){
      // Declares a new String variable that is visible only after the end tag.
      return new VariableInfo[] { new VariableInfo(id, "java.lang.String", true, VariableInfo.AT_END) };
    }
    // Without an id, no scripting variable is declared.
    return null;
  }
}
