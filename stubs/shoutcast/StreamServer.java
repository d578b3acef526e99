// Stand-in for the stations' ShoutCast/Icecast servers, which can't be reached here: a small
// stream server on this machine. It answers a request for any stream URL, in the absolute form
// that an HTTP client sends to a proxy, with stream bytes and, when the client asks with
// "Icy-MetaData: 1", a metadata block after every META_INT bytes holding StreamTitle='<title>';
// with the title it was given for that URL (an empty block for a URL it was given none for).
package shoutcast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StreamServer implements Closeable
{
    public static final int META_INT = 8192;
    private static final int MAX_BLOCKS = 64;

    private final ServerSocket server;
    private final Thread acceptor;
    private final Map<String, String> titles;

    /** Listens on port of this machine's loopback address; titles maps a stream URL to its title. */
    public StreamServer(int port, Map<String, String> titles) throws IOException
    {
        this.titles = titles;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(this::acceptAll, "stream-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptAll()
    {
        while (!server.isClosed())
        {
            try
            {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client));
                t.setDaemon(true);
                t.start();
            }
            catch (IOException ex)
            {
                // closed
            }
        }
    }

    private void serve(Socket client)
    {
        try (Socket s = client)
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            boolean withMeta = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
            {
                withMeta |= line.toLowerCase().replace(" ", "").equals("icy-metadata:1");
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                    + (withMeta ? "icy-metaint: " + META_INT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            byte[] meta = metaBlock(titles.get(request[1]));
            byte[] audio = new byte[META_INT];
            // Stops after MAX_BLOCKS, or sooner when the client closes the stream.
            for (int i = 0; i < MAX_BLOCKS; i++)
            {
                out.write(audio);
                if (withMeta) { out.write(meta); }
            }
        }
        catch (IOException | RuntimeException ex)
        {
            // the client went away or sent no request
        }
    }

    private static byte[] metaBlock(String title)
    {
        byte[] text = title == null ? new byte[0] : ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    /** Returns once the port is free again: the socket is released when the acceptor leaves accept. */
    @Override
    public void close() throws IOException
    {
        server.close();
        try
        {
            acceptor.join();
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }
    }
}
