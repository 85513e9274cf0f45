/*
 * Stand-in for the media server of the operator's RBT platform: the tone previews (short mp3
 * files, made once with ffmpeg) and the pictures (plain one-colour PNG placeholders) that the
 * RBT server's replies name. Used by RbtServer.
 */
package stub.rbt;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Media {

    private final File dir;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    Media(File dir) {
        this.dir = dir;
    }

    /** A two-second sine tone at the tone's pitch, 22 kHz mono mp3, made on first use. */
    synchronized byte[] mp3(Catalogue.Tone tone) throws IOException {
        File file = new File(dir, tone.ccode + ".mp3");
        if (!file.isFile()) {
            dir.mkdirs();
            File tmp = File.createTempFile(tone.ccode, ".mp3", dir);
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                    "-i", "sine=frequency=" + tone.freq + ":duration=2", "-ac", "1", "-ar", "22050",
                    "-b:a", "32k", tmp.getPath()).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            try {
                if (p.waitFor() != 0) {
                    throw new IOException("ffmpeg failed: " + out);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        return Files.readAllBytes(file.toPath());
    }

    /** A plain square in a colour taken from the name; names ending in _s are the small ones. */
    byte[] png(String name) throws IOException {
        byte[] bytes = images.get(name);
        if (bytes == null) {
            int size = name.endsWith("_s") ? 96 : 240;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.8f);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
            images.put(name, bytes);
        }
        return bytes;
    }
}
