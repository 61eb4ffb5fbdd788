/*
 * Checked exception carrying a parsing error message, which getLocalizedMessage returns and
 * getMessage returns through the superclass.
 */
package daldario.mudd.playerdev.mudasservideoplayer.subtitles_libraray;

public class FatalParsingException extends Exception {

    public FatalParsingException(String parsingErrror) {
        super(parsingErrror);
        this.parsingErrror = parsingErrror;
    }

    private String parsingErrror;
    private static final long serialVersionUID = 6798827566637277804L;

    @Override
    public String getLocalizedMessage() {
        return parsingErrror;
    }

}
