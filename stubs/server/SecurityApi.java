package server;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * STAND-IN server part: the account's phone and password, with the image captcha and the SMS code
 * that guard them. The codes it hands out are kept in its state ("imageCodes", "smsCodes", keyed by
 * area code + phone number) and printed, as the SMS a phone would receive; each server draws them
 * from the same sequence, so a start that repeats its actions gets the same codes.
 */
class SecurityApi {
    /** Digits 0-9 as 3x5 dots, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    static void register(StandInServer server) {
        JSONObject imageCodes = server.seed.getJSONObject("imageCodes");
        JSONObject smsCodes = server.seed.getJSONObject("smsCodes");
        Random imageRandom = new Random(11);
        Random smsRandom = new Random(12);
        // The image captcha for a number: a new code each time, answered as a PNG.
        server.openRoute("getImgCode", call -> {
            String code = String.format("%04d", imageRandom.nextInt(10000));
            imageCodes.put(call.param("telephone"), code);
            System.out.println("[server] image code for " + call.param("telephone") + ": " + code);
            return new StandInServer.Raw("image/png", png(code));
        });
        // Sends an SMS code to a number, once the image code drawn for it (if any) is typed right;
        // the code goes to the phone only, not into the answer.
        server.openRoute("basic/randcode/sendSms", call -> {
            String phone = call.param("areaCode") + call.param("telephone");
            String drawn = imageCodes.getString(phone);
            if (drawn != null && !drawn.equals(call.param("imgCode"))) {
                throw new StandInServer.Refused("图形验证码错误");
            }
            String code = String.format("%06d", smsRandom.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("[server] SMS code sent to +" + phone + ": " + code);
            return null;
        });
        // The signed-in user's phone becomes the new number, with the SMS code sent to it; a number
        // that another user holds is refused.
        server.route("user/phone/update", call -> {
            String phone = call.param("areaCode") + call.param("newPhone");
            if (!call.param("verificationCode").equals(smsCodes.getString(phone))) {
                throw new StandInServer.Refused("验证码错误");
            }
            JSONObject holder = userByPhone(server, call.param("areaCode"), call.param("newPhone"));
            if (holder != null && holder != call.user) {
                throw new StandInServer.Refused("该手机号已被使用");
            }
            smsCodes.remove(phone);
            call.user.put("areaCode", call.param("areaCode"));
            call.user.put("telephone", call.param("newPhone"));
            return null;
        });
        // Changes the password of the account with that phone, signed in or not, given its old one.
        server.openRoute("user/password/update", call -> {
            JSONObject user = userByPhone(server, call.param("areaCode"), call.param("telephone"));
            if (user == null) {
                throw new StandInServer.Refused("该手机号未注册");
            }
            if (!user.getString("password").equals(call.param("oldPassword"))) {
                throw new StandInServer.Refused("旧密码错误");
            }
            user.put("password", call.param("newPassword"));
            return null;
        });
    }

    static JSONObject userByPhone(StandInServer server, String areaCode, String telephone) {
        for (JSONObject user : server.users.values()) {
            if (user.getString("areaCode").equals(areaCode) && user.getString("telephone").equals(telephone)) {
                return user;
            }
        }
        return null;
    }

    /** The code's digits, dark on light, as a 100x40 PNG. */
    static byte[] png(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                int digit = (x - 6) / 24;
                int col = (x - 6) % 24 / 6;
                int row = (y - 5) / 6;
                boolean dot = x >= 6 && digit < code.length() && col < 3 && y >= 5 && row < 5
                        && DIGITS[code.charAt(digit) - '0'].charAt(row * 3 + col) == '1';
                image.setRGB(x, y, dot ? 0x1A3A6B : 0xF2F2E6);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
