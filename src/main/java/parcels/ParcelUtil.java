package parcels;

/**
 * The lifecycle steps' name for {@link parcel.ParcelUtil}.
 */
public final class ParcelUtil extends parcel.ParcelUtil {
}
