/*
 * Holds a libGDX FileHandle and reads, sizes or replaces that file's whole contents. The static
 * factories fill in the handle and return null if getting it throws. read and length treat a null
 * handle or a missing file as empty, giving null and 0.
 */
package com.tordanor.narutoninjasaga.ui;

import com.badlogic.gdx.files.FileHandle;
import com.tordanor.narutoninjasaga.game.Log;

public final class FileStore
{
    public FileStore()
    {
    }

    public FileHandle file;

    public final byte[] read()
    {
        if (file != null)
        {
            if (file.exists())
            {
                return file.readBytes();
            }
        }
        return null;
    }

    public final int length()
    {
        if (file != null)
        {
            if (file.exists())
            {
                // The long length is cast to int, so sizes above Integer.MAX_VALUE wrap around.
                return (int) file.length();
            }
        }
        return 0;
    }

    /**
     * write and overwrite behave the same: writeBytes with false replaces the whole file. With no
     * handle set, the call throws NullPointerException.
     */
    public final void write(byte b[])
    {
        file.writeBytes(b, false);
    }

    public final void overwrite(byte b[])
    {
        file.writeBytes(b, false);
    }

    public static FileStore openInternal(String filename)
    {
        try
        {
            FileStore fs;
            (fs = new FileStore()).file = Log.internalHandle(filename);
            return fs;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static FileStore openExternal(String filename)
    {
        try
        {
            FileStore fs;
            (fs = new FileStore()).file = Log.externalHandle(filename);
            return fs;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
