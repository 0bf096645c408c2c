package unnamed;

/** The same hex codec as HexCodec, under the name some callers use. */
public class DigestUtils extends HexCodec {
}
