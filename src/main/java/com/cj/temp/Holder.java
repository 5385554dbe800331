/*
 * Records paths of temporary files and directories and deletes them once this object is unbound
 * from the session. Callers register paths through addName, and on unbind each path that still
 * exists is removed: files directly, directories recursively.
 */
package com.cj.temp;

import java.io.File;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/** Class  Holder is used to delete session temp directories/files after the session is over
 */
       
public class Holder implements HttpSessionBindingListener
{
  /**
   * Holds path strings in the order they were added; a path already gone at unbind is skipped.
   */
  private Vector tempNames = null;

  //---when session is starts---
  public Holder()
  {
    tempNames = new Vector();
  }
  //-----------------------  
  public void valueBound(HttpSessionBindingEvent v)
  {
  }

  //---when session is over, delete directories and files specified ---
  public void valueUnbound(HttpSessionBindingEvent v)
  {
    // The servlet container calls this when the attribute is removed or the session is
    // invalidated.
    for(int i = 0; i < tempNames.size(); i++){
      String name = (String) tempNames.elementAt(i);
      File f = new File(name);
      if(f != null && f.exists()){
        if(f.isFile())deleteFile(f);
        else deleteDirectory(name, f);
      }
    }
  }
  //---------------------
  public void addName(String name)
  {
    tempNames.addElement(name);
  }
  //---------------------
  private void deleteFile(File f)
  {
    try{
      f.delete();
    }catch(Exception e){}  
  } 
  //---------------------
  private void deleteDirectory(String dirName, File dirFile)
  {
    String[] list = dirFile.list();
    String del = System.getProperty("file.separator");
    if(list != null){
      for(int i = 0; i < list.length; i++){
        String path = dirName + del + list[i];
        File f = new File(path);
        if(f != null && f.exists()){
          if(f.isFile())deleteFile(f);
          else deleteDirectory(path, f);
        }
      }
    }
    // The directory is removed last, because File.delete cannot remove a directory that still has
    // entries.
    deleteFile(dirFile);
  }  
  
}
