package api;

/** Options handed to a Play services API; the SMS consent API takes none. */
public final class ClientOptions {}
