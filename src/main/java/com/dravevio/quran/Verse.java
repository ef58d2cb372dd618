/*
 * Holds one surah's number, Arabic name, French name, type and verse count as read-only values set
 * in the constructors.
 */
package com.dravevio.quran;

/**
 * One surah. number is "1".."114" in PlayerService.verseList; a downloaded file's Verse holds only
 * the file's base name, such as "012".
 */
public class Verse {
    private String number;
    private String name;
    private String frenchName;
    private String type;
    private int versesCount;

    /**
     * Leaves name, frenchName and type null and versesCount 0, so the getters give null or 0 for
     * such an instance.
     */
    public Verse(String number) {
        this.number = number;
    }

    public Verse(String number, String name, String frenchName, String type, int versesCount) {
        this.number = number;
        this.name = name;
        this.frenchName = frenchName;
        this.type = type;
        this.versesCount = versesCount;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getFrenchName() {
        return frenchName;
    }

    public String getType() {
        return type;
    }

    public int getVersesCount() {
        return versesCount;
    }
}
