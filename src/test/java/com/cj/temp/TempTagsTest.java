/*
 * Exercises the temp tags end to end: start launches an embedded Tomcat on a free port whose web
 * root is a fresh temporary pages directory, and each test then writes a JSP there, fetches it
 * over HTTP and checks the printed paths and the files on disk. The static fields are shared by
 * every test, so start must run before page, and status holds only the result of the latest page
 * call. In a page body, the B/ prefix is rewritten to the base directory. The last three tests
 * call TempUtil directly instead of through a page.
 */
package com.cj.temp;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.catalina.Context;
import org.apache.catalina.Session;
import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs pages that use the tags by their uri in an embedded Tomcat. */
public class TempTagsTest
{
  private static Tomcat tomcat;
  private static Context context;
  private static File pages;
  private static File base;
  /**
   * HTTP code of the most recent page call; tests read it right after calling page.
   */
  private static int status;
  /**
   * Gives each request a new JSP name (p1.jsp, p2.jsp, ...), so no test fetches a page compiled
   * for another.
   */
  private static int count;

  @BeforeClass
  public static void start() throws Exception
  {
    File root = Files.createTempDirectory("cjtemp").toFile();
    pages = new File(root, "pages");
    // Not created here; the tags and tests create it along with the levels below it.
    base = new File(root, "files");
    pages.mkdir();
    tomcat = new Tomcat();
    tomcat.setBaseDir(root.getPath());
    // Port 0 lets the system pick a free port, which page reads back from the connector.
    tomcat.setPort(0);
    // The empty context path serves each JSP at "/" plus its file name.
    context = tomcat.addWebapp("", pages.getAbsolutePath());
    tomcat.start();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    tomcat.stop();
  }

  /** Requests a page made of the taglib directive and the given body; files lie under base. */
  private static String page(String body) throws Exception
  {
    String name = "p" + (++count) + ".jsp";
    Files.write(new File(pages, name).toPath(),
      ("<%@ taglib uri=\"urn:com.cj.temp\" prefix=\"t\" %>" + body.replace("B/", base + "/")).getBytes("UTF-8"));
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/" + name).openConnection();
    status = c.getResponseCode();
    // For codes of 400 and above getInputStream throws, so the body is read from the error stream.
    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for(int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
    return out.toString("UTF-8");
  }

  @Test
  public void dirCreatesGivenAndDefaultDirectories() throws Exception
  {
    // Without an id each tag writes its path, and the pipe separates the two outputs.
    String[] paths = page("<t:dir path=\"B/d/one/two\" name=\"x\"/>|<t:dir/>").split("\\|");
    assertEquals(new File(base, "d/one/two/x").getPath(), paths[0]);
    assertTrue(new File(paths[0]).isDirectory());
    File tempDir = (File) context.getServletContext().getAttribute(ServletContext.TEMPDIR);
    // A dir tag with no path is made directly inside the servlet context's temporary directory.
    assertEquals(tempDir.getAbsoluteFile(), new File(paths[1]).getParentFile());
    assertTrue(new File(paths[1]).isDirectory());
  }

  @Test
  public void fileCreatesEmptyFileInMissingDirectoriesAndTruncates() throws Exception
  {
    File old = new File(base, "f/old.txt");
    old.getParentFile().mkdirs();
    Files.write(old.toPath(), "content".getBytes());
    // The second tag targets a file already holding "content", to show it gets cut to zero length.
    String[] paths = page("<t:file path=\"B/f/new/er\" name=\"a.txt\"/>|<t:file path=\"B/f\" name=\"old.txt\"/>").split("\\|");
    assertEquals(new File(base, "f/new/er/a.txt").getPath(), paths[0]);
    assertTrue(new File(paths[0]).isFile());
    assertEquals(0, new File(paths[0]).length());
    assertEquals(old.getPath(), paths[1]);
    assertEquals(0, old.length());
  }

  @Test
  public void idDeclaresVariableInsteadOfWriting() throws Exception
  {
    String body = page("<t:dir id=\"d\" path=\"B/i\" name=\"dir\"/><t:file id=\"f\" path=\"B/i\" name=\"file\"/>[<%= d %>][<%= f %>]");
    assertEquals("[" + new File(base, "i/dir") + "][" + new File(base, "i/file") + "]", body);
  }

  @Test
  public void sessionEndDeletesWhatTheTagsCreated() throws Exception
  {
    // The first dir has no name, so its created path is printed through d; the second tag builds
    // its path from d when the request runs.
    String[] paths = page("<t:dir id=\"d\" path=\"B/s/lvl\"/><%= d %>|<t:file path='<%= d + \"/in\" %>'/>|<t:file path=\"B/s/other\"/>").split("\\|");
    File dir = new File(paths[0]);
    new File(dir, "sub").mkdir();
    new FileOutputStream(new File(dir, "sub/put.txt")).close();
    for(String p : paths) assertTrue(p, new File(p).exists());
    // Expiring every session must delete what the tags made, including the sub directory and file
    // this test added under the tag's dir.
    for(Session s : context.getManager().findSessions()) s.expire();
    for(String p : paths) assertFalse(p, new File(p).exists());
    // Parent levels made on the way to a tag's path survive the session end.
    assertTrue(new File(base, "s/lvl").isDirectory());
    assertTrue(new File(base, "s/other").isDirectory());
  }

  @Test
  public void createDirectoryBuildsLevelsAndRefusesRegularFile() throws Exception
  {
    TempUtil util = new TempUtil();
    assertTrue(util.createDirectory(base + "/c/one/two"));
    assertTrue(new File(base, "c/one/two").isDirectory());
    // The double slash is an empty segment, so the directory ends up at c/three.
    assertTrue(util.createDirectory(base + "/c//three"));
    assertTrue(new File(base, "c/three").isDirectory());
    assertTrue(util.createDirectory(base + "/c/one"));
    new FileOutputStream(new File(base, "c/plain")).close();
    // A regular file in the path makes createDirectory return false instead of throwing.
    assertFalse(util.createDirectory(base + "/c/plain/four"));
  }

  @Test
  public void getNameIsMillisAndNineDigitsFromOneToNine()
  {
    TempUtil util = new TempUtil();
    Set<String> names = new HashSet<String>();
    long before = System.currentTimeMillis();
    for(int i = 0; i < 50; i++){
      String name = util.getName();
      // Adding to the set also checks that 50 quick calls never repeat a name.
      assertTrue(name, name.matches("\\d+[1-9]{9}") && names.add(name));
      // For "1700000000000123456789" dropping the last nine digits leaves 1700000000000 as the
      // millisecond part.
      long millis = Long.parseLong(name.substring(0, name.length() - 9));
      assertTrue(name, before <= millis && millis <= System.currentTimeMillis());
    }
  }

  @Test
  public void pathThatCannotBeCreatedEndsTheRequest() throws Exception
  {
    new File(base, "e").mkdirs();
    new FileOutputStream(new File(base, "e/plain")).close();
    for(String tag : new String[] {"dir", "file"}){
      String body = page("<t:" + tag + " path=\"B/e/plain/x\"/>");
      assertEquals(500, status);
      // The error page may escape slashes as &#47;, so they are restored before matching.
      assertTrue(body, body.replace("&#47;", "/").contains("JspException: Could not create directory " + base + "/e/plain/x"));
    }
  }
}
