package app.qibla.common.items;

/**
 * One name as the recitation screen shows it.
 */
public class NameEntry {
    public String name;
    public String arabic;
    public String meaning;

    public NameEntry(String name, String arabic, String meaning) {
        this.name = name;
        this.arabic = arabic;
        this.meaning = meaning;
    }
}
