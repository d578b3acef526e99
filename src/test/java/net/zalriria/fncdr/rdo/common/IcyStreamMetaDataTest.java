/*
 * Checks IcyStreamMetaData against a local StreamServer. A title given for the URL comes back,
 * while an empty metadata block, or no server at all, gives an empty string.
 */
package net.zalriria.fncdr.rdo.common;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Map;

import org.junit.Test;

import shoutcast.StreamServer;

public class IcyStreamMetaDataTest
{
    /**
     * The server binds to the port named by http.proxyPort, so stream requests sent through that
     * proxy reach it.
     */
    private static final int PORT = Integer.getInteger("http.proxyPort");

    @Test
    public void readsTheTitleFromTheStreamsMetadata() throws Exception
    {
        try (StreamServer server = new StreamServer(PORT, Map.of("http://radio.example:8000/live", "It's - Song Three")))
        {
            // The apostrophe in "It's" is followed by 's', not ';', so getTitle's search for "';"
            // doesn't cut the title short.
            assertEquals("It's - Song Three", new IcyStreamMetaData(new URL("http://radio.example:8000/live")).getTitle());
        }
    }

    @Test
    public void givesAnEmptyTitleForAnEmptyBlockOrAStreamThatCannotBeRead() throws Exception
    {
        IcyStreamMetaData icy = new IcyStreamMetaData(new URL("http://radio.example:8000/other"));
        try (StreamServer server = new StreamServer(PORT, Map.of()))
        {
            assertEquals("", icy.getTitle());
        }
        // With the server closed, the connection fails and getTitle returns "" instead of
        // throwing.
        assertEquals("", icy.getTitle());
    }
}
