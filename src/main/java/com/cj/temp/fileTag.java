package com.cj.temp;

import java.io.File;
import java.io.FileOutputStream;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/** Class  fileTag is a tag that creates a temporary file for the session
 */
     
public class fileTag extends TagSupport implements Temp_Const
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
      tempDir = (File) pageContext.getServletContext().getAttribute("javax.servlet.context.tempdir");
      path = tempDir.getAbsolutePath();
    }
    // create directories if they do not exist
    if(!util.createDirectory(path))
      throw new JspException("Could not create directory " + path);
      
    if(!path.endsWith("/") && !path.endsWith("\\"))
      path += d;

    //-- create name of the file
    if(name == null)
      path += util.getName();
    else path += name;

    //-- put the name of new created file into session so it can be deleted after session is over 
    synchronized(Holder.class){
      Holder holder = (Holder) session.getAttribute(TEMPNAMES);
      if(holder == null){
        holder = new Holder();
        session.setAttribute(TEMPNAMES, holder);
      }
      // Recorded before the file exists. If creation fails, the Holder later skips the missing name.
      holder.addName(path);
    }

    try{
      // Opening and closing creates an empty file, or truncates an existing file of that name to
      // zero length.
      FileOutputStream out = new FileOutputStream(path);
      out.close();
    }catch(Exception e){throw new JspException("Could not create temp file " + path);} 

    //-- id could be null
    if(id != null){
      // With an id, the path goes to page scope. Without one, it is written to the page.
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
  //------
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
