package app.mail.address;

import java.io.Serializable;

public final class EmailAddress implements Serializable {
    public final String domain;
    public final String localPart;
    /**
     * @param domain      The domain of the email address. May be null.
     * @param localPart   The local part of the email address.
     * @param personal    Not used.
     */
    public EmailAddress (String domain, String localPart, String personal) {
        if (localPart == null)
            throw new IllegalArgumentException ("Local part not allowed to be null");
        // A null domain is stored as empty, so the other methods never dereference null, and null
        // and "" domains compare equal.
        this.domain = domain == null ? "" : domain;
        this.localPart = localPart;
    }
    @Override
    public final boolean equals (Object o)
    {
        if (o == null) return false;
        if (!(o instanceof EmailAddress)) return false;
        EmailAddress other = (EmailAddress) o;
        return localPart.equals (other.localPart)
                && domain.equals (other.domain);
    }
    @Override
    public final int hashCode () {
        // Uses both fields, like equals. XOR lets swapped values collide, e.g. domain "a" with
        // local "b" hashes like domain "b" with local "a".
        return domain.hashCode () ^ localPart.hashCode ();
    }
    @Override
    public final String toString () {
        // An empty domain prints the local part alone; domain x with local y prints {x}y.
        if (domain.equals (""))
            return localPart;
        else
            return "{" + domain + "}" + localPart;
    }
}
