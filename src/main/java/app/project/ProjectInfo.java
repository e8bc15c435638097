/*
 * Project metadata; the instance initializer gives each object a random UUID string.
 */
package app.project;

import java.util.UUID;

public class ProjectInfo{
    public long createdAt;
    public String name;
    public String iconPath;
    public String imagePath;
    

    public String uuid;

    {
        uuid= UUID.randomUUID().toString();
    }
    public int width;
    public int height;

}
