/**
 * Holds option index constants and a table of display text. The ZERO to FIVE constants and
 * DEFAULT_ZERO are plain int constants, so DEFAULT_ZERO has the same value as ZERO, and MESSAGES
 * is read by position rather than by any key.
 */
public class Strings {
    /** Indice para la opcion 0 */
    public final static int ZERO             = 0;
    /** Indice para la opcion 1 */
    public final static int ONE              = 1;
    /** Indice para la opcion 2 */
    public final static int TWO              = 2;
    /** Indice para la opcion 3 */
    public final static int THREE            = 3;
    /** Indice para la opcion 4 */
    public final static int FOUR             = 4;
    /** Indice para la opcion 5 */
    public final static int FIVE             = 5;
    /** El indice por defecto para las opciones*/
    public final static int DEFAULT_ZERO     = 0;

/**
 * Entries are reached by array index, so inserting or removing one shifts every later position.
 * The final modifier fixes the array reference but not its elements, which stay assignable. The
 * long entry is four literals joined with + into one compile-time constant, with its paragraphs
 * separated by \n\n breaks. Unicode escapes are resolved at compile time, so they give the same
 * characters as the literal text in the first entries.
 */
public static final String MESSAGES[] = {
        "占先",
        "您",
        "您",
        "  \u5c40",
        "","\u8d5b\u70b9\uff01",
        "\u5c40\u70b9\uff01",
        "\u5931\u8bef\uff01",
        "\u60a8  \u8d62\u7403",
        "  \u8d62\u7403",
        "\u60a8\u8d62\u5f97\u6bd4\u8d5b\uff01",
        "\u60a8\u8d62\u5f97\u4e00\u5c40\uff01",
        "\u60a8\u8f93\u6389\u6bd4\u8d5b\uff01",
        "\u60a8\u8f93\u6389\u4e00\u5c40",
        "(\u5bb9\u6613)",
        "(\u4e2d\u7b49)",
        "(\u96be)",
        "(\u975e\u5e38\u96be)",
        "\u8bf7\u7a0d\u5019",
        "\u7f51\u7403\u6bb5\u4f4d\u8d5b",
        "\u7ee7\u7eed\u6e38\u620f",
        "\u7ed3\u675f\u6e38\u620f",
        "\u65b0\u6e38\u620f",
        "\u8bbe\u7f6e",
        "\u5e2e\u52a9",
        "\u5173\u4e8e",
        "\u9000\u51fa",
        "\u6b22\u8fce\u6765\u5230\u624b\u611f\u7f51\u7403\u6bb5\u4f4d\u8d5b\uff01\n\n\u8981\u5728\u4e00\u573a\u7f51\u7403\u6bb5\u4f4d\u8d5b\u4e2d\u80dc\u51fa\uff0c\u60a8\u8981\u7b2c\u4e00\u4e2a\u8d62\u5f97\u4e09\u573a\u6bd4\u8d5b\u3002" +
        "\n\n\u4f7f\u7528\u624b\u673a\u4e0a\u7684\u65b9\u5411\u952e\u6216\u6570\u5b57\u952e\uff082=\u4e0a\u30014=\u5de6\u30016=\u53f3\u30018=\u4e0b\uff09\u6765\u63a7\u5236\u9009\u624b\u7684\u79fb\u52a8\u3002" +
        "\n\n\u53d1\u7403\u65f6\u6309\u4f4f\u4e2d\u952e\u62165\u952e\u3002\u53d1\u7403\u65f6\u5e94\u8ba9\u7ea2\u8272\u7684\u6761\u5e26\u5c3d\u53ef\u80fd\u7684\u5927\uff0c\u65b9\u6cd5\u662f\u5728\u6070\u5f53\u7684\u65f6\u5019\u677e\u5f00\u53d1\u7403\u6309\u94ae\u3002" +
        "\n\n\u53ea\u8981\u60a8\u51fb\u5230\u4e86\u7403\uff0c\u5c31\u9a6c\u4e0a\u53ef\u4ee5\u901a\u8fc7\u65b9\u5411\u952e\u6765\u63a7\u5236\u7403\u7684\u65b9\u5411\u3002\u8fd9\u5728\u56de\u7403\u65f6\u662f\u6709\u7528\u7684\u3002",
        "v1.0 (c)2004 ExampleSoft",
        "\u58f0\u97f3",
        "\u5f00",
        "\u5173",
        "\u786e\u8ba4",
        "\u60a8\u786e\u5b9a\u8981\u8fd9\u6837\u5417\uff1f",
        "\u662f",
        "\u5426",
        "\u8fd4\u56de",
        "\u786e\u5b9a",
        "\u83dc\u5355",
        "\u9009\u62e9\u5bf9\u624b",
        "\u52a0\u8f7d\u6e38\u620f",
        "\u8fde\u63a5\u9519\u8bef",
        "\u5e73\u5206"
    };
}
