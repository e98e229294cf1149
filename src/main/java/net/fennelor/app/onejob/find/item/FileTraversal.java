package net.fennelor.app.onejob.find.item;

import java.util.ArrayList;
import java.util.List;

/**
 * One local album: the folder name and the absolute paths of its images.
 */
public class FileTraversal {
    public String filename;
    public List<String> filecontent = new ArrayList<String>();
}
