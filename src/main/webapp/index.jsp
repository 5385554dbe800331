<%@ taglib uri="urn:com.cj.temp" prefix="temp" %>
<html>
<body>
<h1>Temporary directories and files for this session</h1>
<p>Directory with a generated name in the container's temp dir: <temp:dir/></p>
<temp:dir id="work"/>
<p>Another one, kept in the variable "work": <%= work %></p>
<p>File with a generated name inside it: <temp:file path="<%= work %>"/></p>
<temp:file id="notes" path='<%= work + "/docs" %>' name="notes.txt"/>
<p>File "notes.txt" in a directory that did not exist yet, kept in "notes": <%= notes %></p>
<p>All of them are deleted when the session ends.</p>
</body>
</html>
