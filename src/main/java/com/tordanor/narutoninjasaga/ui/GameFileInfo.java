/*
 * Holds metadata for one game file (type, name, path, checksum, size, an attribute table and a
 * validity flag) and answers whether its name contains one of five fixed substrings. Each check
 * uses String.contains, so a match anywhere in the name counts, and a null fileName throws
 * NullPointerException.
 */
package com.tordanor.narutoninjasaga.ui;

import java.util.Hashtable;

public final class GameFileInfo {
    public short type;
    public String fileName;
    public String path;
    public int checksum;
    public int size;
    public Hashtable attributes;
    public boolean valid;
    
    public final boolean hasArrDataGame() {
        // The match is case-sensitive, so a name differing only in letter case returns false.
        if (this.fileName.contains("arr_data_game")) {
            return true;
        }
        return false;
    }
    
    public final boolean hasJasrDll() {
        if (this.fileName.contains("jasr.dll")) {
            return true;
        }
        return false;
    }
    
    public final boolean hasLangLaExe() {
        if (this.fileName.contains("LangLa.exe")) {
            return true;
        }
        return false;
    }
    
    public final boolean hasCoreJar() {
        if (this.fileName.contains("core.jar")) {
            return true;
        }
        return false;
    }
    
    public final boolean hasGdxJar() {
        if (this.fileName.contains("gdx.jar")) {
            return true;
        }
        return false;
    }
}
