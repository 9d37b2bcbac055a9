/*
 * Writes binary data into a DataOutputStream, either one handed in by the caller or one backed by
 * an in-memory byte array. Strings of 1 to 255 characters are written as a length byte followed by
 * one byte per character, each the character's index in TextRenderer.CHARSET. Any other string is
 * written as a zero byte followed by writeUTF. saveTo stores the buffered bytes through
 * Preferences.putBytes and then drops both streams, so it only works after the no-argument
 * constructor.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteWriter
{

    public DataOutputStream output;
    /** The same stream, under the name Packet uses. */
    public DataOutputStream stream;
    public ByteArrayOutputStream buffer;

    /**
     * Buffer stays null here, so saveTo on this writer only logs an error and leaves the stream
     * open.
     */
    public ByteWriter(DataOutputStream os)
    {
        buffer = null;
        output = null;
        output = os;
        stream = os;
    }

    /**
     * output and stream are the same DataOutputStream, and it writes into buffer.
     */
    public ByteWriter()
    {
        buffer = null;
        output = null;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
        stream = output;
    }

    /**
     * Unlike the other writers this does not declare IOException; sneakyThrow rethrows it
     * unchanged. Only the low 8 bits are kept, so 300 writes 44.
     */
    public final void writeByte(int value)
    {
        try
        {
            output.writeByte(value);
            return;
        }
        catch (IOException e)
        {
            throw ByteWriter.<RuntimeException>sneakyThrow(e);
        }
    }

    public final void writeShort(int value)
        throws IOException
    {
        output.writeShort(value);
    }

    public final void writeString(String s)
        throws IOException
    {
        // short strings are written as indices into the game's character set
        if (s.length() > 0 && s.length() <= 255)
        {
            output.writeByte(s.length());
            for (int i = 0; i < s.length(); i++)
            {
                int idx;
                // A character missing from CHARSET is written as index 0, so it cannot be told
                // apart from the character at position 0.
                if ((idx = TextRenderer.CHARSET.indexOf(s.charAt(i))) < 0)
                {
                    idx = 0;
                }
                output.writeByte(idx);
            }

        } else
        {
            // The leading 0 marks the UTF form, and writeUTF then adds its own two-byte length.
            // writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes.
            output.writeByte(0);
            output.writeUTF(s);
            return;
        }
    }

    /**
     * Failures are logged, not thrown, and the fields keep their references, unlike after saveTo.
     */
    public final void close()
    {
        try
        {
            if (output != null)
            {
                output.close();
            }
            if (buffer != null)
            {
                buffer.close();
                return;
            }
        }
        catch (Exception e)
        {
            Log.error(e);
        }
    }

    public final void saveTo(String filename)
    {
        try
        {
            // The bytes are copied out before the streams close. A null buffer throws here, which
            // is caught and logged with both streams left open.
            Preferences.putBytes(filename, buffer.toByteArray());
            if (output != null)
            {
                output.close();
                // Clearing the fields makes later writes throw NullPointerException instead of
                // writing to a closed stream.
                output = null;
                stream = null;
            }
            if (buffer != null)
            {
                buffer.close();
                buffer = null;
            }
            return;
        }
        catch (Exception e)
        {
            Log.error(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T does nothing at run time, so the original IOException travels up
        // unwrapped. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
