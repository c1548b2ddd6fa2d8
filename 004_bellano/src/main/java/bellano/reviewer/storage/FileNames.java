package bellano.reviewer.storage;

/**
 * Makes the names under which documents are saved and attached.
 */
public class FileNames
{

/**
 * Replaces each character that a file system does not take in a name (\ / : * ? " < > |) with
 * '_'.
 */
public static String safeFileName(
  String name)
{
  StringBuffer	result = new StringBuffer (name);

  for (int i = 0; i < result.length (); i++)
    if ("\\/:*?\"<>|".indexOf (result.charAt (i)) != -1)
      result.setCharAt (i, '_');

  return result.toString ();
}


/**
 * Returns the extension of a file name with its '.', or "" when it has none.
 */
public static String extensionOf(
  String fileName)
{
  int		dot = fileName.lastIndexOf ('.');

  return (dot == -1) ? "" : fileName.substring (dot);
}


/**
 * Appends the extension to the name unless the name already ends with it.
 */
public static String withExtension(
  String name,
  String extension)
{
  if (name.toLowerCase ().endsWith (extension.toLowerCase ()))
    return name;

  return name + extension;
}


/**
 * The title as a file name, with the extension of the file it stands for.
 */
public static String combineNames(
  String title,
  String fileName)
{
  return withExtension (safeFileName (title), extensionOf (fileName));
}

}
