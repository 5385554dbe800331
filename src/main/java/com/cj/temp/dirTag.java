package com.cj.temp;

import java.io.File;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/** Class  dirTag is a tag that creates a temporary directory for the session
 */
     
public class dirTag extends TagSupport implements Temp_Const
{
  private String name = null;
  public void setName(String temp)
  {
    name = temp;
  }
  public String getName()
  {
    return name;
  }
  //--------------------------  
  private String id = null;
  public void setId(String temp)
  {
    id = temp;
  }
  public String getId()
  {
    return id;
  }
  //--------------------------  
  private String path = null;
  public void setPath(String temp)
  {
    path = temp;
  }
  public String getPath()
  {
    return path;
  }
  //--------------------------------------------
  public int doStartTag() throws JspException
  {
    String d = System.getProperty("file.separator"); // "\\" or "/"
    HttpSession session = pageContext.getSession();
    File tempDir = null;
    TempUtil util = new TempUtil();
       
    if(session == null)
      throw new JspException("TempDirectory: Could not get session");

    //-- get the container's temp directory or use the directory passed as path
    if(path == null){
      // The container supplies this attribute as a File when no path attribute is given.
      tempDir = (File) pageContext.getServletContext().getAttribute("javax.servlet.context.tempdir");
      path = tempDir.getAbsolutePath();
    }
    // A separator is added only if the path ends with neither slash.
    if(!path.endsWith("/") && !path.endsWith("\\"))
      path += d;
    
    //-- create name of the directory
    if(name == null)
      path += util.getName();
    else path += name;

    //-- create directory in the File system 
    if(!util.createDirectory(path))
      throw new JspException("Could not create directory " + path);

    //-- put the name of new created directory into session so it can be deleted after session is over 
    synchronized(Holder.class){
      Holder holder = (Holder) session.getAttribute(TEMPNAMES);
      // One Holder per session is shared by dirTag and fileTag.
      if(holder == null){
        holder = new Holder();
        session.setAttribute(TEMPNAMES, holder);
      }
      // Only the final directory is recorded. Parent levels created on the way stay after the
      // session ends. An existing directory with the given name is also recorded.
      holder.addName(path);
    }
       
    //-- id could be null 
    if(id != null){
      // With an id, the path goes to page scope, and strVariable exposes it as a String variable.
      // Without an id, it is written to the page.
      pageContext.setAttribute(id, path, PageContext.PAGE_SCOPE);
    }else{
      try{pageContext.getOut().write(path);} 
      catch(Exception e){throw new JspException("Could not write data");}
    }
    return SKIP_BODY;
  }
  //----- reset attributes for the next use of the tag
  public int doEndTag() throws JspException
  {
    // Clears the fields, because a handler instance can be reused and setters run only for
    // attributes present.
    dropData();
    return EVAL_PAGE;
  }
  //--
  public void release()
  {
    dropData();
  }
  //---------
  private void dropData()
  {
    name = null;
    path = null;
    id = null;
  }
}
