#!/usr/bin/env python3
# Local stand-in for the three outside SMS gateways that 001_common's ISmsService implementations call:
#   sms    (SmsServiceImpl)     127.0.0.1:18201  POST /sms/send?username&phone&content&sign, answers SmsVO JSON
#   masSms (MASSmsServiceImpl)  127.0.0.1:18202  POST /sms/norsubmit, body Base64 JSON with mac, answers {rspcod,...}
#   cucc   (CUCCSmsServiceImpl) 127.0.0.1:18203  POST /sms/submit, GBK form, answers "result=0&description=..."
# Each checks what the code encrypts or signs with the accounts below and refuses a wrong one, as the
# gateway would. Nothing is delivered. Every request is kept in memory: GET /__stub/records (any port)
# lists them, DELETE /__stub/records clears them. Decrypting the phone needs the openssl command.
# Start: python3 stubs/sms-gateway/sms_gateway.py
import base64
import hashlib
import json
import subprocess
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

# sms: username -> password (the phone is AES/ECB encrypted with MD5(password), the sign is
# MD5(username + password + phone + content)).
SMS_USERS = {"smsuser": "smspass"}
# masSms: ecName -> apId, secret key (for the mac) and accepted sign codes.
MAS_ACCOUNTS = {"masEc": {"apId": "masAp", "secretKey": "masSecret", "signs": ["masSign"]}}
# cucc: SpCode -> LoginName, Password.
CUCC_ACCOUNTS = {"cuccSp": {"LoginName": "cuccuser", "Password": "cuccpass"}}

RECORDS = []
LOCK = threading.Lock()


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def decrypt_phone(cipher, password):
    key = md5(password)
    done = subprocess.run(["openssl", "enc", "-d", "-aes-128-ecb", "-K", key, "-a", "-A"],
                          input=cipher.encode(), capture_output=True)
    return done.stdout.decode("utf-8", "replace") if done.returncode == 0 else None


def sms(query):
    """The content arrives URL-encoded once more than the query string itself."""
    q = {k: v[0] for k, v in parse_qs(query).items()}
    password = SMS_USERS.get(q.get("username"))
    if password is None:
        return {"state": 0, "message": "unknown username"}, {}
    phone = decrypt_phone(q.get("phone", ""), password)
    content = unquote_plus(q.get("content", ""))
    seen = {"username": q.get("username"), "phone": phone, "content": content, "sign": q.get("sign")}
    if phone is None:
        return {"state": 0, "message": "phone cannot be decrypted"}, seen
    if md5(q["username"] + password + phone + content) != q.get("sign"):
        return {"state": 0, "message": "sign error"}, seen
    return {"state": 1, "message": "ok"}, seen


def mas(body):
    def answer(code):
        return {"rspcod": code, "msgGroup": str(time.time_ns()) if code == "success" else "", "success": code == "success"}
    try:
        seen = json.loads(base64.b64decode(body, validate=True).decode("utf-8"))
    except ValueError:
        return answer("InvalidMessage"), {"raw": body.decode("latin-1")}
    account = MAS_ACCOUNTS.get(seen.get("ecName"))
    if account is None or account["apId"] != seen.get("apId"):
        return answer("InvalidUsrOrPwd"), seen
    if seen.get("sign") not in account["signs"]:
        return answer("IllegalSignId"), seen
    fields = [seen.get("ecName"), seen.get("apId"), account["secretKey"], seen.get("mobiles"), seen.get("content"),
              seen.get("sign"), seen.get("addSerial") or ""]
    if md5("".join(str(f) for f in fields)) != seen.get("mac"):
        return answer("IllegalMac"), seen
    return answer("success"), seen


def cucc(body, charset):
    """The form's %xx escapes are bytes in the charset the request names (GBK)."""
    seen = {k: v[0] for k, v in parse_qs(body.decode("latin-1"), encoding=charset, keep_blank_values=True).items()}
    account = CUCC_ACCOUNTS.get(seen.get("SpCode"))
    if account is None or account["LoginName"] != seen.get("LoginName") or account["Password"] != seen.get("Password"):
        return "result=4&description=用户名或密码错误", seen
    if not (seen.get("UserNumber") and seen.get("MessageContent") and seen.get("SerialNumber", "").isdigit()):
        return "result=1&description=提交参数不能为空", seen
    task = str(time.time_ns())
    return "result=0&description=发送短信成功&taskid=%s&faillist=&task_id=%s" % (task, task), seen


GATEWAYS = {18201: ("sms", "/sms/send"), 18202: ("masSms", "/sms/norsubmit"), 18203: ("cucc", "/sms/submit")}


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if url.path == "/__stub/records":
            with LOCK:
                if self.command == "DELETE":
                    RECORDS.clear()
                raw = json.dumps(RECORDS, ensure_ascii=False).encode("utf-8")
            return self.reply(200, raw, "application/json;charset=UTF-8")
        name, path = GATEWAYS[self.server.server_port]
        if self.command != "POST" or url.path != path:
            return self.reply(404, b"no such endpoint", "text/plain")
        if name == "sms":
            answer, seen = sms(url.query)
            raw, content_type = json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json;charset=UTF-8"
        elif name == "masSms":
            answer, seen = mas(body)
            raw, content_type = json.dumps(answer).encode("utf-8"), "application/json;charset=UTF-8"
        else:
            charset = self.headers.get_content_charset() or "utf-8"
            answer, seen = cucc(body, charset)
            # No charset in the answer: the client decodes it as GBK, the gateway's encoding.
            raw, content_type = answer.encode("gbk"), "text/plain"
        with LOCK:
            RECORDS.append({"time": time.strftime("%Y-%m-%d %H:%M:%S"), "gateway": name, "path": url.path,
                            "contentType": self.headers.get("Content-Type"), "received": seen, "answer": answer})
        self.reply(200, raw, content_type)

    do_GET = do_POST = do_DELETE = handle_any


def main():
    servers = [ThreadingHTTPServer(("127.0.0.1", port), Handler) for port in GATEWAYS]
    for server in servers[1:]:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("sms gateway stand-in listening on 127.0.0.1:%s" % ",".join(str(p) for p in GATEWAYS), flush=True)
    servers[0].serve_forever()


if __name__ == "__main__":
    main()
