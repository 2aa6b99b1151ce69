package lu.ixtevo.tools.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;

/**
 * Converts between byte arrays or strings (UTF-8) and {@link DataHandler}s; null stays null.
 */
public final class IOTools {

    private IOTools() {
        // nothing
    }

    public static DataHandler byteArrayToDataHandlerMayBeNull(byte[] data) {
        return data != null ? new DataHandler(new ByteArrayDataSource(data, "application/octet-stream")) : null;
    }

    public static DataHandler stringToDataHandlerMayBeNull(String text) {
        return text != null ? byteArrayToDataHandlerMayBeNull(text.getBytes(StandardCharsets.UTF_8)) : null;
    }

    public static String dataHandlerToStringMaybeNull(DataHandler dataHandler) throws IOException {
        if (dataHandler == null) {
            return null;
        }
        try (InputStream in = dataHandler.getInputStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }
}
