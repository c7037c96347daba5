package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * The auth part's gateway actions: the risk-control slide captcha. A challenge is a background
 * picture with a gap at a random x and the piece that fits it (PNG files the client loads by URL);
 * a slide is accepted when the piece lands within a few pixels of the gap.
 */
public final class AuthActions {
    /** How far from the gap a slide may end and still pass. */
    static final int TOLERANCE = 4;
    private static final int WIDTH = 280;
    private static final int HEIGHT = 160;
    private static final int PIECE = 40;

    private AuthActions() {
    }

    /** The open challenges: their gap's x, by challenge id. */
    static final class Challenges {
        final Map<String, Integer> gapX = new ConcurrentHashMap<>();
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("risk.captcha.get", AuthActions::captcha);
        handlers.put("risk.captcha.validate", AuthActions::validate);
    }

    static Challenges challenges(BackendState state) {
        return (Challenges) state.extra.computeIfAbsent("auth.captcha", k -> new Challenges());
    }

    /** The challenges not answered yet: the gap's x by challenge id. */
    public static Map<String, Integer> openChallenges(BackendState state) {
        return challenges(state).gapX;
    }

    /** A new challenge: {bg, slice (image URLs), offsetY, challenge}. */
    private static Object captcha(JSONObject request, BackendState state) throws Exception {
        int x = PIECE + (int) (Math.random() * (WIDTH - 2 * PIECE));
        int y = 10 + (int) (Math.random() * (HEIGHT - PIECE - 20));
        String challenge = state.randomString(20);
        BufferedImage bg = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        g.setColor(new Color(0x4C8BF5));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0x263238));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();
        BufferedImage slice = new BufferedImage(PIECE, PIECE, BufferedImage.TYPE_INT_RGB);
        Graphics2D s = slice.createGraphics();
        s.setColor(new Color(0xFFB300));
        s.fillRect(0, 0, PIECE, PIECE);
        s.dispose();
        File bgFile = File.createTempFile("captcha-bg", ".png");
        File sliceFile = File.createTempFile("captcha-slice", ".png");
        bgFile.deleteOnExit();
        sliceFile.deleteOnExit();
        ImageIO.write(bg, "png", bgFile);
        ImageIO.write(slice, "png", sliceFile);
        challenges(state).gapX.put(challenge, x);
        return new JSONObject().put("bg", bgFile.toURI().toString()).put("slice", sliceFile.toURI().toString())
                .put("offsetY", y).put("challenge", challenge);
    }

    /**
     * Checks a slide (track: the x the piece was moved to) against the challenge, which is used up
     * either way: {success 1 and a validateId} or {success 0}.
     */
    private static Object validate(JSONObject request, BackendState state) throws Exception {
        Integer x = challenges(state).gapX.remove(request.optString("challenge"));
        if (x == null) {
            throw new ActionError(2001, "验证已失效，请重试");
        }
        int track;
        try {
            track = Integer.parseInt(request.optString("track").trim());
        } catch (NumberFormatException e) {
            return new JSONObject().put("success", 0);
        }
        if (Math.abs(track - x) > TOLERANCE) {
            return new JSONObject().put("success", 0);
        }
        return new JSONObject().put("success", 1).put("validateId", state.randomString(24));
    }
}
