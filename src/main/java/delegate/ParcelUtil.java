package delegate;

/**
 * The map model's name for {@link parcel.ParcelUtil}; initFlag is a constant the readers touch.
 */
public final class ParcelUtil extends parcel.ParcelUtil {
    public static final int initFlag = 0;
}
