package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend server's workbench endpoints: the company's collection QR code
 * (the address of a PNG the stand-in draws from the company's collection link).
 */
final class WorkbenchRoutes {

    private WorkbenchRoutes() {
    }

    static void register(BackendStandIn b) {
        b.route("GET", "commons/company-qa-code/(\\d+)", true, call -> {
            JsonObject kv = new JsonObject();
            kv.addProperty("k", call.match.group(1));
            kv.addProperty("v", b.baseUrl() + "commons/company-qa-code-image/" + call.match.group(1));
            return BackendStandIn.ok(kv);
        });
        b.route("GET", "commons/company-qa-code-image/(\\d+)", false, call -> {
            call.rawBody = qrCode(b.baseUrl() + "pay/company/" + call.match.group(1));
            return BackendStandIn.ok(null);
        });
    }

    private static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
