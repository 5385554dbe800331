package com.cj.temp;

import java.io.File;
import java.util.Random;
import java.util.StringTokenizer;

/** Class  TempUtil has different services for both classes dirTag and fileTag 
 */
public class TempUtil implements Temp_Const
{
  private static Random rand = new Random();
  //---- to make sure different threads would get different names
  private static Object nameLock = new Object();

  //--- create directory based on the path parameter
  public boolean createDirectory(String path)
  {
    String d = System.getProperty("file.separator"); // "\\" or "/"
    // Both slash kinds split the path, and empty tokens are dropped, so "a//b" builds the same
    // levels as "a/b".
    StringTokenizer token = new StringTokenizer(path, "/\\");
    String t = null;
    // A path made only of separators, such as "/", is passed to mkdir unchanged.
    if(!token.hasMoreTokens()){
      try{
        File file = new File(path);
        if(file.mkdir())return true;
        else return false;
      }catch(Exception e){return false;}
    }
    t = token.nextToken();
    // Keeps an absolute Unix path absolute, because the tokenizer strips the leading slash.
    if(path.startsWith("/"))t = "/" + t;
    t = t + d;

    try{
      File file = new File(t);
      if(!file.isDirectory()){
        if(!file.mkdir())return false;
      }
    }catch(Exception e){return false;}

    // Each level is built from the previous one, for example "/tmp/", then "/tmp/x/". Existing
    // levels are accepted.
    while(token.hasMoreTokens()){
      t = t + token.nextToken();
      t = t + d;
      try{
        File file = new File(t);
        if(!file.isDirectory()){
          if(!file.mkdir())return false;
        }
      }catch(Exception e){return false;}
    }
    return true;
  }
  //------
  
  //--- create name for a directory or a file
  public String getName()
  {
    // to make sure two threads wouldn't have the same id
    synchronized (nameLock) {
      String name = String.valueOf(System.currentTimeMillis());

      for(int i = 1; i <= HOW_LONG; i++){
        // Gives a digit from 1 to 9 because HOW_LONG is 9. The name is the current millis followed
        // by nine such digits.
        int j = (int) (1 + HOW_LONG * rand.nextDouble());
        name = name + j;
      }
      return name;
    }
  }
}
