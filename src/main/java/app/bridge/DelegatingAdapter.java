/*
 * Routes calls from many callback and adapter interfaces to one delegate object: the int kind
 * records which role an instance plays, and target holds the delegate that each method casts to
 * the type it expects. Many methods are one-line forwards for connection events, content info and
 * datastore corruption. Others add logic of their own: turning analytics bundles into JSON
 * breadcrumbs, swiping a view off screen, logging profile install results, filtering events before
 * they are logged, and atomically replacing a stored state. The largest, decodeAdsbMessage, parses
 * a hex Mode S frame into a typed message and keeps per-aircraft state in a DecoderState target.
 * For position messages it pairs odd and even frames into a latitude and longitude. A method
 * called on an instance whose target is of another type fails with ClassCastException.
 */
package app.bridge;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import androidx.datastore.core.CorruptionException;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;
import org.opensky.libadsb.exceptions.BadFormatException;
import org.opensky.libadsb.exceptions.PositionStraddleError;
import org.opensky.libadsb.exceptions.UnspecifiedFormatError;

import accessibility.NodeInfo;
import accessibility.NodeProviderImpl;
import accessibility.StateCallback;
import adsb.AdsbUtil;
import adsb.AircraftState;
import adsb.GeoPoint;
import adsb.Track;
import app.callback.BundleCallback;
import analytics.Dispatcher;
import apiclient.Publisher;
import apiclient.Subscriber;
import breadcrumbs.Reporter;
import connection.Result;
import connector.EventConnectorImpl;
import coroutines.Continuation;
import crashlytics.BreadcrumbController;
import crashlytics.CrashlyticsBridge;
import crashlytics.WriteLogTask;
import datastore.ChainState;
import datastore.CollectorAdapter;
import datastore.NullState;
import datastore.Observer;
import datastore.ReadErrorState;
import datastore.State;
import datastore.StateJ;
import decoding.DecoderState;
import app.map.MapFragmentHelper;
import app.map.RemoteMapDelegate;
import encoding.JsonSerializer;
import encoding.SerializerConfig;
import filters.EventFilters;
import flow.Context;
import flow.Holder;
import flow.Provider;
import flowinternal.Sentinel;
import functions.Mapper;
import gmsclient.ClientHandle;
import gmsclient.Handler;
import gmsclient.Listener;
import gmsclient.Router;
import gmsclient.Sink;
import lists.ParamList;
import logging.CprLogger;
import messages.AirbornePositionMessage;
import messages.AirbornePositionV1Message;
import messages.AirbornePositionV2Message;
import messages.AirborneStatusV1Message;
import messages.AirborneStatusV2Message;
import messages.AirspeedMessage;
import messages.CommBReply;
import messages.EmergencyMessage;
import messages.ExtendedLengthMessage;
import messages.ExtendedSquitter;
import messages.IdentificationMessage;
import messages.LongAcasMessage;
import messages.MilitarySquitter;
import messages.PositionMessage;
import messages.RawMessage;
import messages.ShortAcasMessage;
import messages.StatusMessage;
import messages.SurfacePositionV1Message;
import messages.SurfacePositionV2Message;
import messages.SurfaceStatusV1Message;
import messages.SurfaceStatusV2Message;
import messages.SurveillanceReply;
import messages.TcasRaMessage;
import messages.VelocityMessage;
import profile.Consumer;
import registry.ListenerBinding;
import registry.ListenerRegistration;
import maps.lifecycle.LifecycleStep;
import strings.StringConcat;
import viewsupport.Receiver;

/**
 * Each method trusts target to be of the type it casts to, so which methods may be called depends
 * on the constructor used and on any later setBreadcrumbReceiver call, not on the interfaces
 * listed here.
 */
public class DelegatingAdapter implements Forwarder, Receiver, StateCallback, Handler, Listener, Sink, Consumer, Provider, Observer, BundleCallback, Reporter, Dispatcher {
    /**
     * Fixed at construction; the int-only constructor uses it to pick a fresh target, and toString
     * uses the value 0 to print the ContentInfo form.
     */
    public final int kind;
    /**
     * Shared by every method and reassigned only by setBreadcrumbReceiver; it may stay null when
     * built by the (int, boolean) constructor.
     */
    public Object target;

    /**
     * Takes an already built delegate, so the caller is responsible for matching kind and target
     * to the methods that will be invoked.
     */
    public DelegatingAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds a JSON object with the event name under "name" and every bundle entry copied into a
     * nested "parameters" object. For example, a bundle holding value=3 with event "purchase"
     * gives {"name":"purchase","parameters":{"value":3}}. A value that JSONObject cannot accept
     * throws JSONException, which deliver catches.
     */
    public static String paramsToJson(Bundle params, String eventName) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject jsonParams = new JSONObject();
        // Values are read through the untyped Bundle.get, so numbers, strings and booleans keep
        // their own JSON types instead of all becoming strings.
        for (String key : params.keySet()) {
            jsonParams.put(key, params.get(key));
        }
        json.put("name", eventName);
        json.put("parameters", jsonParams);
        return json.toString();
    }

    /**
     * Hands a failed connection result to the Publisher target without inspecting it.
     */
    @Override
    public void forwardResult(Result result) {
        ((Publisher) target).onConnectionFailed(result);
    }

    /**
     * Lets the Mapper target turn a corruption error into whatever replacement value it returns;
     * this adapter adds no handling of its own.
     */
    @Override
    public Object handleCorruption(CorruptionException e) {
        return ((Mapper) target).invoke(e);
    }

    /**
     * Passes the suspension cause code through unchanged to the Subscriber target.
     */
    @Override
    public void forwardIntEvent(int type) {
        ((Subscriber) target).onConnectionSuspended(type);
    }

    /**
     * Signals a completed connection to the Subscriber target.
     */
    @Override
    public void forwardEvent() {
        ((Subscriber) target).onConnected();
    }

    /**
     * This accessor and the ones for flags, source and the wrapped object need the ContentInfo
     * target set by the kind-0 constructor.
     */
    @Override
    public ClipData getClip2() {
        return ((ContentInfo) target).getClip();
    }

    /**
     * Removes a view by sliding it one full width sideways and hiding it, but only when the
     * SwipeDismissBehavior target allows that view; otherwise nothing changes and false is
     * returned.
     */
    @Override
    public boolean dismissView(View v) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
        if (behavior.canSwipeDismissView(v)) {
            boolean isRtl = v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = behavior.swipeDirection;
            // Direction 0 on a right-to-left layout, or direction 1 on a left-to-right one, moves
            // the view left by its width; every other combination moves it right. For example, a
            // 300-pixel view with direction 0 in a left-to-right layout is shifted by +300.
            int offset = direction == 0 && isRtl || direction == 1 && !isRtl ? -v.getWidth() : v.getWidth();
            v.offsetLeftAndRight(offset);
            // Alpha 0 hides the view after the offset, so it is invisible even if the shifted
            // position still overlaps the screen.
            v.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    /**
     * Turns an analytics event into a breadcrumb line and queues it for writing on the receiver's
     * worker thread, so the caller never waits for log I/O.
     */
    @Override
    public void deliver(Bundle params, String eventName) {
        CrashlyticsBridge bridge = (CrashlyticsBridge) target;
        // The target stays null until setBreadcrumbReceiver assigns one, and events delivered
        // before then are silently dropped.
        if (bridge != null) {
            try {
                // The "$A$:" prefix is put in front of the JSON text so the written line can be
                // told apart from other breadcrumb entries.
                String breadcrumb = "$A$:" + paramsToJson(params, eventName);
                BreadcrumbController controller = bridge.controller;
                // The timestamp handed to the task is milliseconds since the controller's start
                // time, not wall-clock time.
                long elapsed = System.currentTimeMillis() - controller.startTimeMillis;
                controller.worker.executor.submit(new WriteLogTask(controller, elapsed, breadcrumb, 0));
            } catch (JSONException e) {
                // A bundle that cannot be serialised costs only this warning; the event is dropped
                // and no exception reaches the caller.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    /**
     * Returns the flags of the wrapped ContentInfo unchanged.
     */
    @Override
    public int getFlags2() {
        return ((ContentInfo) target).getFlags();
    }

    /**
     * Only logs a debug diagnostic; no state changes.
     */
    @Override
    public void logProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Hands back the very ContentInfo given to the kind-0 constructor, not a copy.
     */
    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) target;
    }

    /**
     * Logs a readable name for the install result code, then records the code on the
     * ProfileInstallReceiver target. The code reaches the receiver even when no name is known for
     * it.
     */
    @Override
    public void onInstallResult(int resultCode, Object result) {
        String message;
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            // Code 9 and anything outside 1 to 11 have no name, so an empty message is logged.
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with result cast to Throwable, so for those codes
        // result must be a Throwable or null, otherwise the cast throws before setResultCode runs.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) result);
        }
        ((ProfileInstallReceiver) target).setResultCode(resultCode);
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * On ConnectionResult.SUCCESS asks the Router for its remote service with its scopes; any
     * other status goes to the router's failure listener, if one is set.
     */
    @Override
    public void handleResult(Result result) {
        Router router = (Router) target;
        if (result.statusCode == ConnectionResult.SUCCESS) {
            // The early return keeps a successful result from also reaching the failure listener.
            router.getRemoteService(null, router.getScopes());
            return;
        }
        // With no failure listener registered, a failed result is dropped without any log.
        Sink failedListener = router.failedListener;
        if (failedListener != null) {
            failedListener.forwardResult(result);
        }
    }

    /**
     * Logs the "_ae" event under origin "clx" through the measurement client, unless either is
     * blocked by EventFilters or the bundle already carries a reserved parameter.
     */
    @Override
    public void recordAdEvent(Bundle params) {
        EventConnectorImpl connector = (EventConnectorImpl) target;
        if (!EventFilters.blockedOrigins.contains("clx") && !EventFilters.blockedEvents.contains("_ae")) {
            ParamList reserved = EventFilters.reservedParams;
            int count = reserved.count;
            int index = 0;
            boolean containsKey;
            // the event is only logged when no reserved parameter is present
            do {
                // The bound is checked before any key is read, so with an empty reserved list the
                // event is logged on the first pass.
                if (index >= count) {
                    // The "_r" flag is set on the caller's bundle itself, so the caller sees the
                    // added key after this returns.
                    params.putLong("_r", 1L);
                    com.google.android.gms.internal.measurement.MeasurementClient client = (com.google.android.gms.internal.measurement.MeasurementClient) connector.sdk.client;
                    client.run(new com.google.android.gms.internal.measurement.LogEventTask(client, "clx", "_ae", params, 1));
                    return;
                }
                // The first reserved key found in the bundle ends the loop and the method returns
                // without logging anything.
                containsKey = params.containsKey((String) reserved.get(index));
                index++;
            } while (!containsKey);
        }
    }

    /**
     * Replaces target, so later deliver calls go to this receiver; passing null turns breadcrumb
     * delivery off again.
     */
    @Override
    public void setBreadcrumbReceiver(CrashlyticsBridge receiver) {
        this.target = receiver;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Returns null for every virtual view id, so callers get no node from this adapter.
     */
    public NodeInfo createNodeInfo(int virtualViewId) {
        return null;
    }

    /**
     * Parses one hex frame, updates the DecoderState target and returns {latitude, longitude} as
     * strings, or {"-", "-"} when this frame yields no reportable position. The steps run in
     * order: hex to bytes, length and downlink-format check, address extraction, stale-aircraft
     * pruning, building a typed message, parity check, then CPR position decoding for position
     * messages. Format errors are thrown as BadFormatException or UnspecifiedFormatError, and some
     * are thrown after per-aircraft state has already changed.
     */
    public String[] decodeAdsbMessage(long timeStamp, String message, GeoPoint pos) throws BadFormatException, UnspecifiedFormatError {
        DecoderState decoder = (DecoderState) target;
        int length = message.length();
        // Two hex digits make one byte, so a 28-character frame gives 14 bytes and a 14-character
        // frame gives 7.
        int byteCount = length / 2;
        byte[] buffer = new byte[byteCount];
        // hex string to bytes
        for (int i = 0; i < length; i += 2) {
            int index = i / 2;
            // For "8D" the high digit 8 shifted left four gives 128, and adding 13 gives 141,
            // stored as the signed byte -115.
            int high = Character.digit(message.charAt(i), 16) << 4;
            buffer[index] = (byte) (Character.digit(message.charAt(i + 1), 16) + high);
        }
        RawMessage reply = new RawMessage();
        int longLength = 14;
        // Only short (7-byte) and long (14-byte) frames are accepted; any other size fails here
        // before the header is read.
        if (byteCount != 7 && byteCount != 14) {
            String error = StringConcat.prefixed(byteCount, "Raw message has an invalid length of ");
            throw new BadFormatException(error);
        }
        byte firstByte = buffer[0];
        // The low three bits of the first byte hold the field that later becomes capability,
        // flight status or similar, and the top five bits hold the downlink format. For first byte
        // 0x8D this gives downlink format 17 and first field 5; the 0x1f mask cancels the sign
        // extension of the negative byte.
        reply.firstField = (byte) (firstByte & 7);
        byte df = (byte) (firstByte >>> 3 & 0x1f);
        reply.downlinkFormat = df;
        // Formats below 16 must come as 7 bytes and the rest as 14, so a format-17 frame with only
        // 7 bytes is rejected even though 7 is a legal size.
        if (byteCount != (df < 16 ? 7 : 14)) {
            String error = String.format("Downlink format %d has length %d, but only %d bytes provided.", Byte.valueOf(df),
                    Integer.valueOf(df < 16 ? 7 : longLength), Integer.valueOf(byteCount));
            throw new BadFormatException(error);
        }
        // The last three bytes are always parity and byte 0 is the header. A 14-byte frame gets a
        // 10-byte payload (bytes 1 to 10) and parity bytes 11 to 13; a 7-byte frame gets payload
        // bytes 1 to 3 and parity bytes 4 to 6.
        int parityStart = byteCount - 3;
        byte[] payload = reply.payload = Arrays.copyOfRange(buffer, 1, parityStart);
        byte[] parity = reply.parity = Arrays.copyOfRange(buffer, parityStart, byteCount);
        byte[] icao24 = reply.icao24 = new byte[3];
        // Formats 0, 4, 5, 16, 20, 21 and 24 recover the address by XOR-ing computed parity with
        // the received parity. Formats 11, 17 and 18 take the first three payload bytes. Every
        // other format is rejected here.
        if (df != 0) {
            if (df != 11) {
                if (df == 24 || df == 4 || df == 5 || df == 20 || df == 21) {
                    reply.icao24 = AdsbUtil.xor(reply.calculateParity(), parity);
                } else {
                    switch (df) {
                        case 16:
                            reply.icao24 = AdsbUtil.xor(reply.calculateParity(), parity);
                            break;
                        case 17:
                        case 18:
                            System.arraycopy(payload, 0, icao24, 0, 3);
                            break;
                        default:
                            {
                                String error = String.format("Invalid downlink format %d detected.", Byte.valueOf(df));
                                throw new BadFormatException(error);
                            }
                    }
                }
            } else {
                System.arraycopy(payload, 0, icao24, 0, 3);
            }
        } else {
            reply.icao24 = AdsbUtil.xor(reply.calculateParity(), parity);
        }
        // The map is keyed by reply.addressKey() and shared across calls; entries are created
        // lazily further down and only removed by the pruning below.
        Map<Integer, AircraftState> aircraft = decoder.aircraft;
        // drop aircraft not seen for an hour once the table grows large
        if (++decoder.messageCount > 1000000 && aircraft.size() > 30000) {
            // Once more than a million frames have been seen, every call scans the whole table
            // while it holds more than 30000 aircraft. Keys go into a list first because removing
            // entries while iterating keySet would throw ConcurrentModificationException. "Stale"
            // means older than 3600000 ms before the newest timestamp seen, not before the wall
            // clock; track times are in seconds, so the bound is converted to seconds.
            ArrayList stale = new ArrayList<>();
            // The test reads track.lastTime directly, so each stored AircraftState must already
            // hold a Track.
            for (Integer key : aircraft.keySet()) {
                if (aircraft.get(key).track.lastTime < (decoder.latestTimestamp - 3600000L) / 1000.0) {
                    stale.add(key);
                }
            }
            int size = stale.size();
            int index = 0;
            while (index < size) {
                Object key = stale.get(index);
                index++;
                aircraft.remove(key);
            }
        }
        // The switch below replaces reply with a more specific subclass built from it, and the
        // parity and position steps after the switch work on whatever reply ends up being.
        byte format = reply.downlinkFormat;
        byte capability = reply.firstField;
        int paritySum;
        if (format != 0) {
            if (format != 11) {
                SurveillanceReply surveillance;
                if (format != 4) {
                    if (format != 5) {
                        CommBReply commB;
                        switch (format) {
                            case 16:
                                {
                                    LongAcasMessage longAcas = new LongAcasMessage(reply);
                                    reply = longAcas;
                                    // Each typed branch rechecks its own downlink format after
                                    // construction, so building one of these classes from the
                                    // wrong frame fails loudly instead of decoding garbage.
                                    if (reply.downlinkFormat != 16) {
                                        throw new BadFormatException("Message is not a long ACAS (air-air) message!");
                                    }
                                    byte[] data = reply.payload;
                                    // Bit 2 of the first field clear means airborne, set means on
                                    // the ground.
                                    longAcas.airborne = (reply.firstField & 4) == 0;
                                    byte byte0 = data[0];
                                    longAcas.sensitivityLevel = (byte) (byte0 >>> 5 & 7);
                                    byte byte1 = data[1];
                                    // Reply information is four bits: the low three bits of
                                    // payload byte 0 followed by the top bit of byte 1.
                                    longAcas.replyInformation = (byte) ((byte0 & 7) << 1 | byte1 >>> 7 & 1);
                                    // The 13-bit altitude code is the low five bits of byte 1
                                    // above all eight bits of byte 2; the 0x1fff mask drops
                                    // sign-extension bits from the shifted byte.
                                    longAcas.altitudeCode = (short) ((byte1 << 8 | data[2] & 0xff) & 0x1fff);
                                    longAcas.advisoryValid = data[3] == 48;
                                    int high = data[4] << 6;
                                    byte byte5 = data[5];
                                    // Active advisories are 14 bits, payload byte 4 above the top
                                    // six bits of byte 5, and the complements take the next four
                                    // bits across bytes 5 and 6.
                                    longAcas.activeAdvisories = (short) ((high | byte5 >>> 2 & 0x3f) & 0x3fff);
                                    byte byte6 = data[6];
                                    longAcas.advisoryComplements = (byte) ((byte5 << 2 | byte6 >>> 6 & 3) & 0xf);
                                    longAcas.advisoryTerminated = (byte6 >>> 4 & 1) == 1;
                                    break;
                                }
                            case 17:
                            case 18:
                            case 19:
                                {
                                    // Format 17, format 18 with first field 0 or 1, and format 19
                                    // with first field 0 go on to extended-squitter decoding at
                                    // the line after this block. Inside the block, every format-18
                                    // frame (first field 2 and above) breaks out as a plain reply,
                                    // and only format 19 with a nonzero first field is built as a
                                    // military squitter.
                                    if (format != 17 && (format != 18 || capability >= 2) && (format != 19 || capability != 0)) {
                                        if (format == 18 && capability == 6 || format == 18 && capability < 4 || format == 18 && capability == 5
                                                || format == 18 && capability == 4 || format != 19) {
                                            break;
                                        }
                                        MilitarySquitter military = new MilitarySquitter(reply);
                                        reply = military;
                                        if (reply.downlinkFormat != 19) {
                                            throw new BadFormatException("Message is not a military extended squitter!");
                                        }
                                        byte[] data = reply.payload;
                                        byte[] parityBytes = reply.parity;
                                        byte[] joined;
                                        // The message is payload followed by parity, with either
                                        // one alone used (cloned) when the other is null.
                                        if (data == null) {
                                            joined = parityBytes == null ? null : parityBytes.clone();
                                        } else if (parityBytes == null) {
                                            joined = data.clone();
                                        } else {
                                            joined = new byte[data.length + parityBytes.length];
                                            System.arraycopy(data, 0, joined, 0, data.length);
                                            System.arraycopy(parityBytes, 0, joined, data.length, parityBytes.length);
                                        }
                                        military.message = joined;
                                        military.applicationField = reply.firstField;
                                        break;
                                    }
                                    // From here on the frame is decoded by its type code; every
                                    // path ends in a break, either after building a specialised
                                    // message or at the generic squitter fallback below.
                                    ExtendedSquitter squitter = new ExtendedSquitter(reply, 1);
                                    byte squitterFormat = squitter.downlinkFormat;
                                    if (squitterFormat != 17 && squitterFormat != 18) {
                                        throw new BadFormatException("Message is not an extended squitter!");
                                    }
                                    byte[] data = squitter.payload;
                                    squitter.capabilities = squitter.firstField;
                                    // The 7 message bytes are payload bytes 3 to 9, that is,
                                    // everything after the three address bytes.
                                    squitter.message = new byte[7];
                                    for (int i = 0; i < 7; i++) {
                                        squitter.message[i] = data[i + 3];
                                    }
                                    // The type code is the top five bits of the first message
                                    // byte; a first byte of 0x58 gives type code 11, which the
                                    // airborne-position branch below handles.
                                    byte typeCode = (byte) (squitter.message[0] >>> 3 & 0x1f);
                                    squitter.typeCode = typeCode;
                                    // The per-aircraft entry is created before any type-code
                                    // branch, so even frames that later throw leave an entry in
                                    // the shared map.
                                    AircraftState state = aircraft.get(reply.addressKey());
                                    if (state == null) {
                                        state = new AircraftState();
                                        aircraft.put(reply.addressKey(), state);
                                    }
                                    // Identification frames carry an emitter category in the low
                                    // three bits of the first byte and eight 6-bit characters in
                                    // the remaining six bytes.
                                    if (typeCode >= 1 && typeCode <= 4) {
                                        IdentificationMessage identification = new IdentificationMessage(squitter);
                                        reply = identification;
                                        byte identificationType = identification.typeCode;
                                        if (identificationType < 1 || identificationType > 4) {
                                            throw new BadFormatException("Identification messages must have typecode of 1-4.");
                                        }
                                        byte[] messageBytes = identification.message;
                                        identification.emitterCategory = (byte) (messageBytes[0] & 7);
                                        identification.identity = new byte[8];
                                        // unpack the eight 6-bit characters
                                        for (int i = 8; i >= 1; i--) {
                                            // bitEnd is the character's end measured from the
                                            // start of byte 1, which is why the byte indexes below
                                            // use byteIndex and byteIndex + 1. For i = 7: bitEnd
                                            // 42, byteIndex 5, bitOffset 2, so the character is
                                            // the low four bits of byte 5 followed by the top two
                                            // bits of byte 6.
                                            int bitEnd = i * 6;
                                            int byteIndex = bitEnd / 8;
                                            int bitOffset = bitEnd % 8;
                                            if (bitOffset == 0) {
                                                identification.identity[i - 1] = (byte) (messageBytes[byteIndex] & 0x3f);
                                            } else {
                                                byte[] identity = identification.identity;
                                                int charIndex = i - 1;
                                                // The next byte supplies the character's low bits,
                                                // shifted down by 8 - bitOffset and masked to
                                                // bitOffset bits. When bitOffset is 6 all six bits
                                                // come from that next byte, so the current byte is
                                                // skipped; for example i = 1 takes the top six bits
                                                // of byte 1.
                                                byte low = identity[charIndex] = (byte) (messageBytes[byteIndex + 1] >>> 8 - bitOffset & 63 >>> 6 - bitOffset);
                                                if (bitOffset < 6) {
                                                    identity[charIndex] = (byte) (messageBytes[byteIndex] << bitOffset & 0x3f | low);
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    // Type codes 5 to 8 pick the surface-position class from the
                                    // version stored for this aircraft; version 0 and any unknown
                                    // version both get the base PositionMessage.
                                    if (typeCode >= 5 && typeCode <= 8) {
                                        byte version = state.adsbVersion;
                                        if (version != 0) {
                                            if (version != 1) {
                                                if (version != 2) {
                                                    reply = new PositionMessage(squitter);
                                                    break;
                                                }
                                                reply = new SurfacePositionV2Message(squitter);
                                                break;
                                            }
                                            reply = new SurfacePositionV1Message(squitter);
                                            break;
                                        }
                                        reply = new PositionMessage(squitter);
                                        break;
                                    }
                                    // Airborne positions use the same version choice, so until a
                                    // type-31 frame has set this aircraft's version, the value
                                    // AircraftState starts with decides the class.
                                    if (typeCode >= 9 && typeCode <= 18 || typeCode >= 20 && typeCode <= 22) {
                                        byte version = state.adsbVersion;
                                        if (version != 0) {
                                            if (version != 1) {
                                                if (version != 2) {
                                                    reply = new AirbornePositionMessage(squitter);
                                                    break;
                                                }
                                                reply = new AirbornePositionV2Message(squitter);
                                                break;
                                            }
                                            reply = new AirbornePositionV1Message(squitter);
                                            break;
                                        }
                                        reply = new AirbornePositionMessage(squitter);
                                        break;
                                    }
                                    if (typeCode == 19) {
                                        // Subtypes 1 and 2 carry ground speed and 3 and 4 carry
                                        // airspeed and heading; other type-19 subtypes fall
                                        // through and end as a plain squitter.
                                        int subtype = squitter.message[0] & 7;
                                        if (subtype == 1 || subtype == 2) {
                                            VelocityMessage velocity = new VelocityMessage(squitter);
                                            reply = velocity;
                                            if (velocity.typeCode != 19) {
                                                throw new BadFormatException("Velocity messages must have typecode 19.");
                                            }
                                            byte[] messageBytes = velocity.message;
                                            byte velocitySubtype = (byte) (messageBytes[0] & 7);
                                            if (velocitySubtype != 1 && velocitySubtype != 2) {
                                                throw new BadFormatException("Ground speed messages have subtype 1 or 2.");
                                            }
                                            byte byte1 = messageBytes[1];
                                            velocity.velocityAvailable = true;
                                            velocity.verticalRateAvailable = true;
                                            velocity.directionWest = (byte1 & 4) > 0;
                                            // Each ten-bit velocity component is stored as raw
                                            // minus one, so raw 0 gives -1 and marks velocity
                                            // unavailable. Raw 101 gives 100.
                                            short eastWest = (short) (((byte1 & 3) << 8 | messageBytes[2] & 0xff) - 1);
                                            velocity.eastWestVelocity = eastWest;
                                            if (eastWest == -1) {
                                                velocity.velocityAvailable = false;
                                            }
                                            if (velocitySubtype == 2) {
                                                // Subtype 2 scales by four, so raw 101 stores 400;
                                                // the availability test above has already run on the
                                                // unscaled value.
                                                velocity.eastWestVelocity = (short) (eastWest << 2);
                                            }
                                            byte byte3 = messageBytes[3];
                                            velocity.directionSouth = (byte3 & 0x80) > 0;
                                            byte byte4 = messageBytes[4];
                                            // The north-south component is ten bits: the low seven
                                            // bits of byte 3 above the top three bits of byte 4.
                                            short northSouth = (short) (((byte3 & 0x7f) << 3 | byte4 >>> 5 & 7) - 1);
                                            velocity.northSouthVelocity = northSouth;
                                            if (northSouth == -1) {
                                                velocity.velocityAvailable = false;
                                            }
                                            if (velocitySubtype == 2) {
                                                velocity.northSouthVelocity = (short) (northSouth << 2);
                                            }
                                            velocity.verticalSourceBaro = (byte4 & 8) > 0;
                                            // Vertical rate is (raw - 1) * 64. For example, raw 10
                                            // gives 576, and raw 0 (no rate) gives -64.
                                            if ((velocity.verticalRate = (short) (((byte4 & 7) << 6 | messageBytes[5] >>> 2 & 0x3f) - 1 << 6)) == -64) {
                                                velocity.verticalRateAvailable = false;
                                            }
                                            byte byte6 = messageBytes[6];
                                            break;
                                        }
                                        if (subtype == 3 || subtype == 4) {
                                            AirspeedMessage airspeed = new AirspeedMessage(squitter);
                                            reply = airspeed;
                                            if (airspeed.typeCode != 19) {
                                                throw new BadFormatException("Airspeed and heading messages must have typecode 19.");
                                            }
                                            byte[] messageBytes = airspeed.message;
                                            byte airspeedSubtype = (byte) (messageBytes[0] & 7);
                                            if (airspeedSubtype != 3 && airspeedSubtype != 4) {
                                                throw new BadFormatException("Airspeed and heading messages have subtype 3 or 4.");
                                            }
                                            byte byte1 = messageBytes[1];
                                            airspeed.verticalRateAvailable = true;
                                            airspeed.headingAvailable = (byte1 & 4) > 0;
                                            // The ten-bit heading is scaled to degrees with
                                            // integer division, so raw 256 gives 90 and raw 3
                                            // gives 1.
                                            airspeed.heading = ((byte1 & 3) << 8 | messageBytes[2] & 0xff) * 360 / 1024;
                                            byte byte3 = messageBytes[3];
                                            airspeed.trueAirspeed = (byte3 & 0x80) > 0;
                                            byte byte4 = messageBytes[4];
                                            // Airspeed uses the same minus-one rule, raw 0 means
                                            // unavailable, and subtype 4 multiplies by four only
                                            // when a value is present.
                                            short speed = (short) (((byte3 & 0x7f) << 3 | byte4 >>> 5 & 7) - 1);
                                            airspeed.airspeed = speed;
                                            if (speed != -1) {
                                                airspeed.airspeedAvailable = true;
                                                if (airspeedSubtype == 4) {
                                                    airspeed.airspeed = (short) (speed << 2);
                                                }
                                            }
                                            airspeed.verticalSourceBaro = (byte4 & 8) > 0;
                                            if ((airspeed.verticalRate = (short) (((byte4 & 7) << 6 | messageBytes[5] >>> 2 & 0x3f) - 1 << 6)) == -64) {
                                                airspeed.verticalRateAvailable = false;
                                            }
                                            byte byte6 = messageBytes[6];
                                            break;
                                        }
                                    }
                                    if (typeCode == 28) {
                                        int subtype = squitter.message[0] & 7;
                                        if (subtype == 1) {
                                            EmergencyMessage emergency = new EmergencyMessage(squitter);
                                            reply = emergency;
                                            if (emergency.typeCode != 28) {
                                                throw new BadFormatException("Emergency and Priority Status messages must have typecode 28.");
                                            }
                                            byte[] messageBytes = emergency.message;
                                            if ((byte) (messageBytes[0] & 7) != 1) {
                                                throw new BadFormatException("Emergency and priority status reports have subtype 1.");
                                            }
                                            byte byte1 = messageBytes[1];
                                            // The state is the top three bits of byte 1; the mode
                                            // A code is the 13 bits formed by the low five bits of
                                            // byte 1 above byte 2.
                                            emergency.emergencyState = (byte) ((byte1 & 0xff) >>> 5);
                                            emergency.modeACode = (short) (messageBytes[2] & 0xff | (byte1 & 0x1f) << 8);
                                            break;
                                        }
                                        if (subtype == 2) {
                                            TcasRaMessage tcas = new TcasRaMessage(squitter);
                                            reply = tcas;
                                            if (tcas.typeCode != 28) {
                                                throw new BadFormatException("TCAS RA reports must have typecode 28.");
                                            }
                                            byte[] messageBytes = tcas.message;
                                            if ((byte) (messageBytes[0] & 7) != 2) {
                                                throw new BadFormatException("TCAS RA reports have subtype 2.");
                                            }
                                            byte byte2 = messageBytes[2];
                                            // The advisories are byte 1 above the top six bits of
                                            // byte 2, masked to 14 bits so the sign of byte 1
                                            // cannot leak in.
                                            tcas.activeAdvisories = (short) ((byte2 >>> 2 & 0x3f | messageBytes[1] << 6) & 0x3fff);
                                            byte byte3 = messageBytes[3];
                                            tcas.advisoryComplements = (byte) (((byte2 & 3) << 2 | byte3 >>> 6 & 3) & 0xf);
                                            tcas.advisoryTerminated = (byte3 & 0x20) > 0;
                                            tcas.multipleThreats = (byte3 & 0x10) > 0;
                                            tcas.threatType = (byte) (byte3 >>> 2 & 3);
                                            int lowBits = messageBytes[6] & 0xff | (messageBytes[5] & 0xff) << 8;
                                            byte byte4 = messageBytes[4];
                                            // The 26-bit threat identity is the low two bits of
                                            // byte 3 followed by bytes 4 to 6.
                                            tcas.threatIdentity = ((byte3 & 3) << 24 | (lowBits | (byte4 & 0xff) << 16)) & 0x3ffffff;
                                            break;
                                        }
                                    }
                                    if (typeCode == 29) {
                                        byte[] messageBytes = squitter.message;
                                        // Type 29 reads its subtype from bits 1 and 2 of the first
                                        // byte, not the low three bits used elsewhere.
                                        int subtype = messageBytes[0] >>> 1 & 3;
                                        int flagSet = (messageBytes[1] & 0x20) != 0 ? 1 : 0;
                                        // Subtype 1 is decoded only when the stored version is
                                        // above 0 or bit 0x20 of byte 1 is clear; other frames
                                        // continue to the type-31 check and end as a plain
                                        // squitter.
                                        if (subtype == 1 && (state.adsbVersion > 0 || flagSet == 0)) {
                                            StatusMessage targetState = new StatusMessage(squitter, 0);
                                            reply = targetState;
                                            if (targetState.typeCode != 29) {
                                                throw new BadFormatException("Target state and status messages must have typecode 29.");
                                            }
                                            byte[] stateBytes = targetState.message;
                                            byte stateSubtype = (byte) (stateBytes[0] >>> 1 & 3);
                                            if (stateSubtype != 1) {
                                                String error = StringConcat.surrounded(stateSubtype, "Target state and status message subtype ",
                                                        " reserved.");
                                                throw new UnspecifiedFormatError(error);
                                            }
                                            byte byte1 = stateBytes[1];
                                            byte byte2 = stateBytes[2];
                                            byte byte3 = stateBytes[3];
                                            byte byte4 = stateBytes[4];
                                            byte byte5 = stateBytes[5];
                                            // The two lowest bits of the last byte must be zero or
                                            // the frame is rejected.
                                            if ((stateBytes[6] & 3) != 0) {
                                                throw new BadFormatException("Target state and status message reserved bits must be 0.");
                                            }
                                            break;
                                        }
                                    }
                                    if (typeCode == 31) {
                                        byte[] messageBytes = squitter.message;
                                        int subtype = messageBytes[0] & 7;
                                        byte version = (byte) (messageBytes[5] >>> 5 & 7);
                                        // The version from bits 5 to 7 of byte 5 is stored before
                                        // it is checked, so even a frame rejected below for an
                                        // invalid version changes how later position frames from
                                        // this aircraft are classed.
                                        state.adsbVersion = version;
                                        if (subtype == 0) {
                                            if (version != 0) {
                                                if (version != 1) {
                                                    if (version != 2) {
                                                        String error = "Airborne operational status has invalid version: "
                                                                + state.adsbVersion;
                                                        throw new BadFormatException(error);
                                                    }
                                                    AirborneStatusV2Message status = new AirborneStatusV2Message(squitter);
                                                    reply = status;
                                                    byte[] statusBytes = status.message;
                                                    // The version-2 classes check again that the version
                                                    // field equals 2 after construction.
                                                    if ((byte) (statusBytes[5] >>> 5) != 2) {
                                                        throw new BadFormatException("Not a DO-260B/version 2 status message.");
                                                    }
                                                    byte byte6 = statusBytes[6];
                                                    break;
                                                }
                                                reply = new AirborneStatusV1Message(squitter);
                                                break;
                                            }
                                            reply = new StatusMessage(squitter);
                                            break;
                                        }
                                        if (subtype == 1) {
                                            if (version != 0) {
                                                if (version != 1) {
                                                    if (version != 2) {
                                                        String error = "Surface operational status has invalid version: "
                                                                + state.adsbVersion;
                                                        throw new BadFormatException(error);
                                                    }
                                                    SurfaceStatusV2Message status = new SurfaceStatusV2Message(squitter);
                                                    reply = status;
                                                    byte[] statusBytes = status.message;
                                                    if ((byte) (statusBytes[5] >>> 5) != 2) {
                                                        throw new BadFormatException("Not a DO-260B/version 2 status message.");
                                                    }
                                                    byte byte6 = statusBytes[6];
                                                    break;
                                                }
                                                reply = new SurfaceStatusV1Message(squitter);
                                                break;
                                            }
                                            reply = new StatusMessage(squitter);
                                            break;
                                        }
                                    }
                                    // Any type code or subtype not handled above is returned as
                                    // the generic extended squitter, and it carries no position.
                                    reply = squitter;
                                    break;
                                }
                            case 20:
                                {
                                    // Formats 20 and 21 decode the same fields and differ only in
                                    // the constructor's second argument and the format check.
                                    commB = new CommBReply(reply, 0);
                                    reply = commB;
                                    if (reply.downlinkFormat != 20) {
                                        throw new BadFormatException("Message is not an altitude reply!");
                                    }
                                    byte[] data = reply.payload;
                                    commB.flightStatus = reply.firstField;
                                    byte byte0 = data[0];
                                    // Downlink request is the top five bits of byte 0, and the
                                    // utility message is six bits from the low three of byte 0 and
                                    // the top three of byte 1.
                                    commB.downlinkRequest = (byte) (byte0 >>> 3 & 0x1f);
                                    byte byte1 = data[1];
                                    commB.utilityMessage = (byte) ((byte0 & 7) << 3 | byte1 >>> 5 & 7);
                                    commB.code = (short) ((byte1 << 8 | data[2] & 0xff) & 0x1fff);
                                    // The Comm-B field is payload bytes 3 to 9, the seven bytes
                                    // after the 13-bit code.
                                    commB.commBMessage = new byte[7];
                                    for (int i = 0; i < 7; i++) {
                                        commB.commBMessage[i] = data[i + 3];
                                    }
                                    break;
                                }
                            case 21:
                                {
                                    commB = new CommBReply(reply, 1);
                                    reply = commB;
                                    if (reply.downlinkFormat != 21) {
                                        throw new BadFormatException("Message is not a comm-b identify reply!");
                                    }
                                    byte[] data = reply.payload;
                                    commB.flightStatus = reply.firstField;
                                    byte byte0 = data[0];
                                    commB.downlinkRequest = (byte) (byte0 >>> 3 & 0x1f);
                                    byte byte1 = data[1];
                                    commB.utilityMessage = (byte) ((byte0 & 7) << 3 | byte1 >>> 5 & 7);
                                    commB.code = (short) ((byte1 << 8 | data[2] & 0xff) & 0x1fff);
                                    commB.commBMessage = new byte[7];
                                    for (int i = 0; i < 7; i++) {
                                        commB.commBMessage[i] = data[i + 3];
                                    }
                                    break;
                                }
                            default:
                                // Formats below 24 that reach this default leave reply as the
                                // plain RawMessage.
                                if (format >= 24) {
                                    ExtendedLengthMessage extended = new ExtendedLengthMessage(reply);
                                    reply = extended;
                                    byte extendedFormat = reply.downlinkFormat;
                                    if (extendedFormat < 24) {
                                        throw new BadFormatException("Message is not an extended length message!");
                                    }
                                    extended.messageData = reply.payload;
                                    extended.acknowledged = (extendedFormat & 2) != 0;
                                    // The segment number is four bits: bit 0 of the format above
                                    // the three-bit first field, so a first byte of 0xC3 gives
                                    // format 24 and segment 3.
                                    extended.segmentNumber = (byte) ((extendedFormat & 1) << 3 | reply.firstField);
                                }
                                break;
                        }
                    } else {
                        // Formats 4 and 5 share this field layout and differ in the constructor
                        // flag and the error text.
                        surveillance = new SurveillanceReply(reply, 1);
                        reply = surveillance;
                        if (reply.downlinkFormat != 5) {
                            throw new BadFormatException("Message is not an identify reply!");
                        }
                        byte[] data = reply.payload;
                        surveillance.flightStatus = reply.firstField;
                        byte byte0 = data[0];
                        surveillance.downlinkRequest = (byte) (byte0 >>> 3 & 0x1f);
                        byte byte1 = data[1];
                        surveillance.utilityMessage = (byte) ((byte0 & 7) << 3 | byte1 >>> 5 & 7);
                        surveillance.code = (short) ((data[2] & 0xff | byte1 << 8) & 0x1fff);
                    }
                } else {
                    surveillance = new SurveillanceReply(reply, 0);
                    reply = surveillance;
                    if (reply.downlinkFormat != 4) {
                        throw new BadFormatException("Message is not an altitude reply!");
                    }
                    byte[] data = reply.payload;
                    surveillance.flightStatus = reply.firstField;
                    byte byte0 = data[0];
                    surveillance.downlinkRequest = (byte) (byte0 >>> 3 & 0x1f);
                    byte byte1 = data[1];
                    surveillance.utilityMessage = (byte) ((byte0 & 7) << 3 | byte1 >>> 5 & 7);
                    surveillance.code = (short) ((data[2] & 0xff | byte1 << 8) & 0x1fff);
                }
            } else {
                // An all-call reply stores the XOR of computed and received parity as its message
                // and takes a three-bit type code from bits 4 to 6 of that result's third byte.
                ExtendedSquitter allCall = new ExtendedSquitter(reply, 0);
                reply = allCall;
                if (reply.downlinkFormat != 11) {
                    throw new BadFormatException("Message is not an all-call reply!");
                }
                allCall.capabilities = reply.firstField;
                allCall.typeCode = (byte) ((allCall.message = AdsbUtil.xor(reply.calculateParity(), reply.parity))[2] >> 4 & 7);
            }
            // Reset here, and in the short ACAS branch, so the OR loop below starts from zero.
            paritySum = 0;
        } else {
            ShortAcasMessage shortAcas = new ShortAcasMessage(reply);
            if (shortAcas.downlinkFormat != 0) {
                throw new BadFormatException("Message is not a short ACAS (air-air) message!");
            }
            byte[] data = shortAcas.payload;
            byte shortCapability = shortAcas.firstField;
            // Bit 2 of the first field clear means airborne, and bit 1 set means cross-link
            // capable.
            shortAcas.airborne = (shortCapability & 4) == 0;
            shortAcas.crossLinkCapable = (shortCapability & 2) != 0;
            paritySum = 0;
            byte byte0 = data[0];
            shortAcas.sensitivityLevel = (byte) (byte0 >>> 5 & 7);
            byte byte1 = data[1];
            shortAcas.replyInformation = (byte) ((byte0 & 7) << 1 | byte1 >>> 7 & 1);
            shortAcas.altitudeCode = (short) ((data[2] & 0xff | byte1 << 8) & 0x1fff);
            reply = shortAcas;
        }
        // An all-zero parity field skips the parity comparison; any nonzero byte makes paritySum
        // nonzero, and then the computed parity must match before positions are decoded.
        byte[] parityBytes = reply.parity;
        AdsbUtil.toHex(reply.icao24);
        for (int i = 0; i < parityBytes.length; i++) {
            paritySum |= parityBytes[i];
        }
        GeoPoint result;
        // Only position messages go on to position decoding; any other gives no position.
        if ((paritySum == 0 || AdsbUtil.parityMatches(reply.calculateParity(), parityBytes)) && reply instanceof PositionMessage) {
            PositionMessage position = (PositionMessage) reply;
            // Only frames that reach position decoding advance latestTimestamp, which is the clock
            // the stale-aircraft pruning measures against.
            decoder.latestTimestamp = Math.max(decoder.latestTimestamp, timeStamp);
            Map<Integer, AircraftState> states = decoder.aircraft;
            AircraftState state = states.get(position.addressKey());
            if (state == null) {
                state = new AircraftState();
                states.put(position.addressKey(), state);
            }
            Track track = state.track;
            // Division happens on longs before widening, so 90500 ms becomes 90.0 seconds and any
            // fraction of a second is dropped.
            double time = timeStamp / 1000L;
            CprLogger logger = track.logger;
            byte[] address = position.icao24;
            boolean positionAvailable = position.horizontalPositionAvailable;
            if (positionAvailable) {
                // The last decoded position is preferred as the global-decode reference; the
                // caller's pos is used only when this aircraft has none.
                GeoPoint reference = track.lastPosition;
                if (reference == null) {
                    reference = pos;
                }
                // Out-of-order timestamps are only logged, and decoding carries on.
                if (time <= track.lastTime) {
                    logger.debugUnsorted();
                }
                int localUsable;
                // Local decoding needs a previous position less than 1620 seconds away in either
                // direction.
                if (track.lastPosition != null && Math.abs(time - track.lastTime) < 1620.0) {
                    localUsable = 1;
                } else {
                    localUsable = 0;
                }
                boolean odd = position.oddFormat;
                PositionMessage other;
                // Global decoding pairs this frame with the last frame of the opposite format (odd
                // with even) for the same aircraft.
                if (odd) {
                    other = track.lastEven;
                } else {
                    other = track.lastOdd;
                }
                double otherTime;
                if (odd) {
                    otherTime = track.lastEvenTime;
                } else {
                    otherTime = track.lastOddTime;
                }
                int globalUsable;
                // The pair is usable when both frames report a containment limit of at most 25 and
                // lie within 50 seconds, or in any case within 25 seconds. A partner 30 seconds
                // earlier therefore counts only when both limits qualify.
                if (other != null && (other.hasContainmentLimit() && other.containmentLimit() <= 25.0 && position.hasContainmentLimit()
                        && position.containmentLimit() <= 25.0 && Math.abs(time - otherTime) <= 50.0
                        || Math.abs(time - otherTime) <= 25.0)) {
                    globalUsable = 1;
                } else {
                    globalUsable = 0;
                }
                if (globalUsable != 0) {
                    try {
                        // A format error or straddled position turns global decoding off for this
                        // frame instead of failing the call.
                        result = position.globalPosition(other, reference);
                    } catch (BadFormatException e) {
                        logger.debug("Cannot do global CPR due to bad format (icao24: {}).", AdsbUtil.toHex(address));
                        globalUsable = 0;
                        result = null;
                    } catch (PositionStraddleError e) {
                        logger.debug("Position staddle (icao24: {}).", AdsbUtil.toHex(address));
                        globalUsable = 0;
                        result = null;
                    }
                    if (result == null) {
                        globalUsable = 0;
                    }
                } else {
                    result = null;
                }
                GeoPoint localResult;
                if (localUsable != 0) {
                    // A null local result also turns local decoding off, so the checks below see
                    // which methods actually produced a position.
                    localResult = position.localPosition(track.lastPosition);
                    if (localResult == null) {
                        localUsable = 0;
                    }
                } else {
                    localResult = null;
                }
                boolean reasonable;
                // When both methods produced a position they must lie within 10.0 of each other,
                // otherwise the result is marked unreasonable but still kept.
                if (localUsable != 0 && globalUsable != 0 && result.distanceTo(localResult) > 10.0) {
                    logger.debugArgs(result.distanceTo(localResult), AdsbUtil.toHex(address), "Local and global differ by {} (icao24: {})\n");
                    reasonable = false;
                } else {
                    reasonable = true;
                }
                if (globalUsable != 0) {
                    GeoPoint last = track.lastPosition;
                    // The global fix must be reachable from the last stored position in the
                    // elapsed time, as judged by Track.isPlausible.
                    if (last != null && !Track.isPlausible(time - track.lastTime, result.distanceTo(last))) {
                        logger.debugArgs(AdsbUtil.toHex(address), result.distanceTo(track.lastPosition) / Math.abs(time - track.lastTime),
                                "'{}' would have been too fast ({} m/s) from other position.\n");
                        reasonable = false;
                    }
                }
                if (globalUsable != 0) {
                    try {
                        // Three cross-checks follow. The new frame decoded locally around its own
                        // global fix must agree within 10. The partner decoded globally with roles
                        // swapped must agree with its own local decode within 10. The two global
                        // fixes must be plausibly reachable in their time gap.
                        Double newDistance = result.distanceTo(position.localPosition(result));
                        if (newDistance > 10.0) {
                            logger.debugArgs(newDistance, AdsbUtil.toHex(address), "Local/Global differ for new message by {} m (icao24: {})");
                            reasonable = false;
                        }
                        GeoPoint otherGlobal = other.globalPosition(position, reference);
                        Double oldDistance = otherGlobal.distanceTo(other.localPosition(otherGlobal));
                        if (oldDistance > 10.0) {
                            logger.debugArgs(oldDistance, AdsbUtil.toHex(address), "Local/Global differ for old message by {} m (icao24: {})");
                            reasonable = false;
                        }
                        if (!Track.isPlausible(time - otherTime, result.distanceTo(otherGlobal))) {
                            logger.debugArgs(AdsbUtil.toHex(address), result.distanceTo(otherGlobal) / Math.abs(otherTime - time),
                                    "'{}' would have been too fast ({} m/s) for global.");
                            reasonable = false;
                        }
                    } catch (BadFormatException | PositionStraddleError e) {
                        reasonable = false;
                    }
                }
                if (localResult != null) {
                    GeoPoint last = track.lastPosition;
                    // The local fix is also checked for a plausible move from the last stored
                    // position.
                    if (last != null && !Track.isPlausible(track.lastTime - time, localResult.distanceTo(last))) {
                        logger.debugSpeed(AdsbUtil.toHex(address), localResult.distanceTo(track.lastPosition), Math.abs(time - track.lastTime),
                                localResult.distanceTo(track.lastPosition) / Math.abs(time - track.lastTime));
                        reasonable = false;
                    }
                }
                // positionAvailable is always true inside this branch, so the frame is stored by
                // its odd flag alone, after the partner lookup, ready to pair with the next
                // opposite frame.
                if (odd && positionAvailable) {
                    track.lastOdd = position;
                    track.lastOddTime = time;
                } else if (!odd && positionAvailable) {
                    track.lastEven = position;
                    track.lastEvenTime = time;
                }
                // Local decoding is the fallback whenever the global fix was unavailable or
                // failed.
                if (globalUsable == 0) {
                    result = localResult;
                }
                if (result != null) {
                    // Coordinates outside ±180 longitude or ±90 latitude are kept but marked
                    // unreasonable.
                    if (Math.abs(result.longitude.doubleValue()) > 180.0 || Math.abs(result.latitude.doubleValue()) > 90.0) {
                        reasonable = false;
                    }
                    result.reasonable = reasonable;
                }
                // The stored position is overwritten even with null or an unreasonable fix; a null
                // here disables local decoding for the next frame until a global decode succeeds.
                track.lastPosition = result;
                track.lastTime = time;
                // only report after a few consecutive reasonable positions
                if (!reasonable) {
                    track.reasonableCount = 0;
                } else if (track.reasonableCount++ < 2) {
                    result = null;
                }
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        if (result != null) {
            // Returns the coordinates as strings in latitude, longitude order.
            return new String[]{String.valueOf(result.latitude), String.valueOf(result.longitude)};
        }
        // The "-" pair covers every case without a reportable position: non-position frames,
        // failed parity, no horizontal position, or too few reasonable fixes in a row.
        return new String[]{"-", "-"};
    }

    /**
     * Serialises o to a JSON string using the encoders and null-handling flag held by the
     * SerializerConfig target.
     */
    public String serialize(Object o) {
        StringWriter sw = new StringWriter();
        try {
            SerializerConfig config = (SerializerConfig) target;
            JsonSerializer serializer = new JsonSerializer(sw, config.objectEncoders, config.valueEncoders, config.fallbackEncoder,
                    config.ignoreNullValues);
            // close and then flush must both run, so that everything the serializer buffered
            // reaches the StringWriter before its text is read.
            serializer.add(o);
            serializer.close();
            serializer.jsonWriter.flush();
        } catch (IOException e) {
            // writing to a StringWriter does not fail
        }
        return sw.toString();
    }

    /**
     * Returns null for every focus type, so no node is reported as focused.
     */
    public NodeInfo findFocus(int focus) {
        return null;
    }

    /**
     * Only the kind-0 ContentInfo wrapper gets the custom text, which embeds the wrapped object's
     * own toString; other kinds use Object.toString.
     */
    @Override
    public String toString() {
        if (kind == 0) {
            return "ContentInfoCompat{" + this.target + "}";
        }
        return super.toString();
    }

    /**
     * Wraps the collector context in a CollectorAdapter and lets the RemoteMapDelegate target do
     * the suspending work.
     */
    @Override
    public Object runSuspending(Context context, Continuation continuation) {
        Object outcome = ((RemoteMapDelegate) target).runSuspending(new CollectorAdapter(0, context), continuation);
        // The suspension marker must be returned unchanged so the caller suspends; any completed
        // result from the delegate is discarded in favour of Unit.
        if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return outcome;
        }
        return Unit.INSTANCE;
    }

    /**
     * Reads the holder's current value through its atomic updater, turning Sentinel.nullMarker
     * back into null.
     */
    public State getState() {
        Holder holder = (Holder) target;
        Object value = Holder.stateUpdater.get(holder);
        return (State) (value == Sentinel.nullMarker ? null : value);
    }

    /**
     * The new map is stored before the queued steps run, so each step sees it.
     */
    public void detach(RemoteMapDelegate delegate) {
        MapFragmentHelper helper = (MapFragmentHelper) target;
        helper.map = delegate;
        Iterator iterator = ((LinkedList) helper.lifecycleCallbacks).iterator();
        // Steps run in the order they were queued; the queue is cleared only afterwards, so a step
        // that throws leaves all of them, including those already run, still queued.
        while (iterator.hasNext()) {
            ((LifecycleStep) iterator.next()).perform();
        }
        ((LinkedList) helper.lifecycleCallbacks).clear();
        // Dropping the saved state after the replay keeps it from being applied a second time.
        helper.savedState = null;
    }

    /**
     * Returns false for every command, so no action is reported as handled.
     */
    public boolean onCommand(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Replaces the holder's state in a compare-and-set loop and retries whenever another thread
     * changed it between the read and the write. A ReadErrorState or StateJ.INSTANCE is always
     * replaced, a ChainState only by a newState with a higher version, and a NullState is kept.
     * For example, ChainState version 3 gives way to version 5 but not to version 3.
     */
    public void updateState(State newState) {
        Holder holder = (Holder) target;
        Object current;
        Object update;
        do {
            current = Holder.stateUpdater.get(holder);
            update = Sentinel.nullMarker;
            // The holder stores Sentinel.nullMarker instead of null, so the value is unwrapped for
            // the checks and wrapped again before the compare-and-set.
            if (current == update) {
                current = null;
            }
            State state = (State) current;
            // A stored null matches none of these checks and ends in NoWhenBranchMatchedException.
            if (!(state instanceof ReadErrorState) && !Intrinsics.areEqual(state, StateJ.INSTANCE)) {
                if (!(state instanceof ChainState)) {
                    if (!(state instanceof NullState)) {
                        throw new NoWhenBranchMatchedException();
                    }
                } else if (newState.version > state.version) {
                    state = newState;
                }
            } else {
                state = newState;
            }
            // The expected value must be the exact object read from the holder, because
            // compareAndSet compares by identity.
            if (current == null) {
                current = update;
            }
            // When the state is kept, the same object is written back, so the compare-and-set
            // still confirms nothing changed meanwhile.
            if (state != null) {
                update = state;
            }
        } while (!holder.compareAndSet(current, update));
    }

    /**
     * Leaves target null; deliver ignores that until setBreadcrumbReceiver supplies one.
     */
    public DelegatingAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Both fields are set before registering, so the binding never sees a half-built adapter.
     */
    public DelegatingAdapter(ListenerRegistration registration, ClientHandle handle) {
        this.kind = 11;
        this.target = handle;
        registration.register(new ListenerBinding(1, this));
    }

    /**
     * Builds the fresh target that kind calls for, and any unlisted kind gets a NodeProviderImpl
     * wrapping this adapter.
     */
    public DelegatingAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                // The third argument true makes the map access-ordered, so each get or put moves
                // that entry to the end of iteration order.
                target = new LinkedHashMap<>(0, 0.75F, true);
                break;
            case 16:
                target = new ConcurrentHashMap<>(16);
                break;
            case 20:
                target = new AtomicInteger(0);
                break;
            case 22:
                // The holder starts at StateJ.INSTANCE, which updateState replaces with the first
                // state it receives.
                target = new Holder(StateJ.INSTANCE);
                break;
            case 27:
                {
                    DecoderState state = new DecoderState();
                    // decodeAdsbMessage reads and writes this map on every call.
                    state.aircraft = new HashMap<>();
                    target = state;
                    break;
                }
            default:
                target = new NodeProviderImpl(this);
                break;
        }
    }

    /**
     * Uses kind 0, which toString checks, and fails fast with NullPointerException on a null
     * wrapped instead of at the first accessor call.
     */
    public DelegatingAdapter(ContentInfo wrapped) {
        this.kind = 0;
        Objects.requireNonNull(wrapped);
        this.target = wrapped;
    }
}
