package core.compass.app.models;

import java.io.Serializable;

/**
 * One of the 99 names, as read from raw nameahahs. Serializable, since it travels in intents.
 */
public class AhahItem implements Serializable {
    public int id;
    public String arabic;
    public String english;
    public String meaning;
    public String explanation;
    public String benefits;
}
