package unnamed;

/** The same base64 codec as Base64Util, under the name some callers use. */
public class EncodingUtils extends Base64Util {
}
