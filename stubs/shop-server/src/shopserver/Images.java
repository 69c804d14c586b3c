// Stands in for the shop's server: the pictures it makes itself with java.awt (headless): the captcha image,
// and a plain picture for each image the seeded data names (goods, templates, adverts), since the data files
// hold no pictures; plus the bytes of the apk the update XML names.
package shopserver;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Images {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String captchaCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        return sb.toString();
    }

    public static byte[] captcha(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
            g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(44), RANDOM.nextInt(120), RANDOM.nextInt(44));
        }
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
                g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + RANDOM.nextInt(6) - 3);
            }
        } catch (RuntimeException | Error e) {
            // No font on this machine: the code is still in the server's log.
            ShopServer.log("captcha drawn without text: " + e);
        }
        g.dispose();
        return encode(img, "png");
    }

    /** A plain picture for the image name: one colour from the name, the name written on it. */
    public static byte[] placeholder(String name) throws IOException {
        String lower = name.toLowerCase(Locale.ROOT);
        String format = lower.endsWith(".gif") ? "gif" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png";
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, 400, 400);
        g.setColor(Color.WHITE);
        g.fillRect(20, 170, 360, 60);
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 22));
            g.setColor(Color.DARK_GRAY);
            g.drawString(name.length() > 28 ? name.substring(0, 28) : name, 30, 208);
        } catch (RuntimeException | Error e) {
            // No font: the colour alone tells the pictures apart.
        }
        g.dispose();
        return encode(img, format);
    }

    static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** The apk named by the update XML: an archive with the update's description (never installed here). */
    public static byte[] apk(Store.Update u) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/UPDATE.txt"));
            zip.write((u.name + " " + u.versionShort + " build " + u.build + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
