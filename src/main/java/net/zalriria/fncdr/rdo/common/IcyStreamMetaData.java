package net.zalriria.fncdr.rdo.common;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Reads the "now playing" title of a ShoutCast/Icecast stream from its in-band metadata. Each
 * call opens the stream, reads up to the first metadata block and closes the connection again.
 */
public class IcyStreamMetaData
{
    private final URL streamUrl;

    public IcyStreamMetaData(URL url)
    {
        streamUrl = url;
    }

    /**
     * Returns the StreamTitle of the first metadata block, or an empty string when the server
     * sends no metadata or the stream can't be read.
     */
    public String getTitle()
    {
        try
        {
            URLConnection con = streamUrl.openConnection();
            con.setRequestProperty("Icy-MetaData", "1");
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            try (DataInputStream in = new DataInputStream(con.getInputStream()))
            {
                int metaInt = con.getHeaderFieldInt("icy-metaint", 0);
                if (metaInt <= 0) { return ""; }
                // The metadata block follows metaInt bytes of audio; its length byte counts
                // 16-byte units.
                in.readFully(new byte[metaInt]);
                byte[] meta = new byte[in.readUnsignedByte() * 16];
                in.readFully(meta);
                String metaData = new String(meta, StandardCharsets.UTF_8);
                int start = metaData.indexOf("StreamTitle='");
                if (start < 0) { return ""; }
                start += "StreamTitle='".length();
                int end = metaData.indexOf("';", start);
                return end < 0 ? "" : metaData.substring(start, end);
            }
        }
        catch (IOException ex)
        {
            return "";
        }
    }
}
