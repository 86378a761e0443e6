/*
 * Holds a resolution advisory squitter's advisory and threat fields; the constructor copies only
 * the squitter, so they start unset.
 */
package messages;

/**
 * TCAS resolution advisory report (type 28, subtype 2).
 */
public class TcasRaMessage extends ExtendedSquitter {
    public short activeAdvisories;
    public byte advisoryComplements;
    public boolean advisoryTerminated;
    public boolean multipleThreats;
    public byte threatType;
    public int threatIdentity;

    public TcasRaMessage(ExtendedSquitter message) {
        super(message);
    }
}
