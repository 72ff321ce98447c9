/*
 * Rewrites SDP text so the ISAC/16000 audio codec is offered first, then adds VP8 bitrate hints
 * derived from a bandwidth set through setVideobandwidth. preferISAC is the public entry point,
 * and setSdpDescription runs only after a successful reorder.
 */
package org.webrtc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdpSettings {
    /**
     * Read when preferISAC builds the VP8 bitrate hints, so a change here only takes effect on the
     * next preferISAC call.
     */
    int mBandwidth = 300;

    // Adds VP8 min/max bitrate hints around the configured bandwidth, clamped to [30, 1000].
    private String setSdpDescription(String sdpDescription) {
        // A window of ±30 around the bandwidth; for example, 300 gives 270..330, 40 gives 30..70,
        // and 1500 gives 1000..1000.
        int bandwidthMinus = this.mBandwidth - 30;
        int bandwidthPlus = this.mBandwidth + 30;
        if (bandwidthMinus < 30) {
            bandwidthMinus = 30;
        }
        if (bandwidthPlus > 1000) {
            bandwidthPlus = 1000;
        }
        if (bandwidthMinus > 1000) {
            bandwidthMinus = 1000;
        }
        if (sdpDescription.indexOf("a=rtpmap:100 VP8/90000") >= 0) {
            // Only an rtpmap line followed by CRLF is replaced, so a match from indexOf without
            // the trailing CRLF leaves the text unchanged.
            return sdpDescription.replace("a=rtpmap:100 VP8/90000\r\n", "a=rtpmap:100 VP8/90000\r\n" + "a=fmtp:100 x-google-min-bitrate=" + bandwidthMinus + "; x-google-max-bitrate=" + bandwidthPlus + "\r\n");
        }
        return sdpDescription;
    }

    // Moves the ISAC/16000 payload type to the front of the audio m-line.
    public String preferISAC(String sdpDescription) {
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = -1;
        String isac16kRtpMap = null;
        Pattern isac16kPattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
        int i = 0;
        // Scanning stops once both the audio m-line and an ISAC/16000 payload number are known.
        while (true) {
            if (i >= lines.length) {
                break;
            } else if (mLineIndex != -1 && isac16kRtpMap != null) {
                break;
            } else {
                if (lines[i].startsWith("m=audio ")) {
                    mLineIndex = i;
                } else {
                    Matcher isac16kMatcher = isac16kPattern.matcher(lines[i]);
                    if (isac16kMatcher.matches()) {
                        isac16kRtpMap = isac16kMatcher.group(1);
                    }
                }
                i++;
            }
        }
        if (mLineIndex == -1 || isac16kRtpMap == null) {
            return sdpDescription;
        }
        // An m-line splits into media, port, protocol and then payload numbers. For example,
        // "m=audio 9 RTP/SAVPF 111 103" with ISAC 103 becomes "m=audio 9 RTP/SAVPF 103 111".
        String[] origLineParts = lines[mLineIndex].split(" ");
        StringBuilder newMLine = new StringBuilder();
        newMLine.append(origLineParts[0]).append(" ");
        newMLine.append(origLineParts[1]).append(" ");
        newMLine.append(origLineParts[2]).append(" ");
        newMLine.append(isac16kRtpMap);
        for (int i2 = 3; i2 < origLineParts.length; i2++) {
            if (!origLineParts[i2].equals(isac16kRtpMap)) {
                newMLine.append(" ").append(origLineParts[i2]);
            }
        }
        lines[mLineIndex] = newMLine.toString();
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            // Every line, including the last, gets a trailing CRLF.
            newSdpDescription.append(line).append("\r\n");
        }
        return setSdpDescription(newSdpDescription.toString());
    }

    public void setVideobandwidth(int bandwidth) {
        this.mBandwidth = bandwidth;
    }
}
