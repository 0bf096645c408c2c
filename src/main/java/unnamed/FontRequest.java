package unnamed;

/** A query for a downloadable font: the provider's authority and package, and the query text. */
public final class FontRequest {

    public final String providerAuthority;
    public final String providerPackage;
    public final String query;

    public FontRequest(String providerAuthority, String providerPackage, String query) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
    }

    public String getIdentifier() {
        return this.providerAuthority + "-" + this.providerPackage + "-" + this.query;
    }
}
