#!/usr/bin/env python3
# Local stand-in for the platform services "ofa-admin" and "tcc-user-center", the targets of the
# 001_common Feign clients AdminFeign, MailFeign, WechatMessageFeign and ClientUserFeign.
# Users, tokens, organisations and the feign token come from settings.json; it signs in only the
# tokens set there, and its licence check always refuses. Every request is kept in memory:
# GET /__stub/records lists them, DELETE /__stub/records clears them.
# Start: python3 stubs/ofa-admin/ofa_admin.py [path/to/settings.json]   (127.0.0.1, port from settings)
import json
import os
import re
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SETTINGS = {}
RECORDS = []
LOCK = threading.Lock()
HEADERS_KEPT = ("feign-token", "OFA-TOKEN", "ACCESS-TOKEN", "CLIENT-TOKEN", "TX_XID", "Accept-Language", "Content-Type")
USER_FIELDS = ("id", "orgId", "rootOrgId", "userName", "nickName")


def ok(data=None):
    return 200, {"code": 200, "data": data, "desc": "success"}


def fail(code, desc):
    return 200, {"code": code, "data": None, "desc": desc}


def user_view(user):
    return {k: user.get(k) for k in USER_FIELDS}


def find(items, key, value):
    return next((i for i in items if str(i.get(key)) == str(value)), None)


def org(org_id):
    return SETTINGS["orgs"].get(str(org_id), {})


# --- handlers: (request, path match) -> (http status, RestData) ---

def by_token(req, _):
    user = find(SETTINGS["users"], "token", req["query"].get("token"))
    return ok(user_view(user)) if user else fail(401, "Token invalid")


def client_by_token(req, _):
    user = find(SETTINGS["clientUsers"], "token", req["query"].get("token"))
    return ok({k: v for k, v in user.items() if k != "token"}) if user else fail(401, "Token invalid")


def user_and_password(_, m):
    user = find(SETTINGS["users"], "id", m.group(1))
    return ok({"id": user["id"], "userName": user["userName"]}) if user else fail(404, "user not found")


def user_permission(_, m):
    user = find(SETTINGS["users"], "id", m.group(1))
    return ok(user.get("permissions", []) if user else [])


def all_permission(_, __):
    return ok(SETTINGS["allPermissions"])


def org_code(_, m):
    return ok(org(m.group(1)).get("orgCode"))


def check_org_id(_, m):
    return ok(str(m.group(1)) in SETTINGS["orgs"])


def watermark_config(req, _):
    return ok(org(req["query"].get("orgId")).get("watermarkConfig"))


def sms_config(req, _):
    # Without orgId the org of the signed-in user (forwarded OFA-TOKEN) is used.
    org_id = req["query"].get("orgId")
    if org_id is None:
        user = find(SETTINGS["users"], "token", req["headers"].get("OFA-TOKEN"))
        org_id = user and user["orgId"]
    return ok(org(org_id).get("smsConfig"))


def token_of(_, m):
    user = find(SETTINGS["users"], "id", m.group(1))
    return ok(user["token"]) if user else fail(404, "user not found")


def user_list(req, _):
    wanted = {k: v for k, v in req["query"].items() if k in USER_FIELDS and v not in ("", None)}
    return ok([user_view(u) for u in SETTINGS["users"] if all(str(u.get(k)) == str(v) for k, v in wanted.items())])


def license_check(_, __):
    return fail(403, "ofa-admin is not licensed")


def accepted(_, __):
    return ok(None)


def wechat(req, _):
    if not find(SETTINGS["users"], "token", req["query"].get("token")):
        return fail(401, "Token invalid")
    return ok(None)


def open_id(req, m):
    code, body = wechat(req, m)
    if body["code"] != 200:
        return code, body
    return ok(org(req["query"].get("orgId")).get("wechatOpenIds", {}).get(req["query"].get("unionId")))


ROUTES = [
    ("POST", r"/admin/ofaUser/userInfo", by_token),
    ("GET", r"/open-api/checkOfaToken", by_token),
    ("GET", r"/admin/ofaUser/userInfoAndPassword/(\d+)", user_and_password),
    ("GET", r"/admin/ofaPermission/user/permission/(\d+)", user_permission),
    ("GET", r"/admin/ofaPermission/all", all_permission),
    ("GET", r"/admin/ofaOrganization/orgCode/(\d+)", org_code),
    ("POST", r"/admin/ofaUser/userLog", accepted),
    ("GET", r"/uc/ofaAuthorizationConfig/(\d+)", accepted),
    ("POST", r"/admin/sms", accepted),
    ("POST", r"/admin/sms/send/asyncSms", accepted),
    ("POST", r"/admin/ofaMessage", accepted),
    ("POST", r"/admin/messageServe/log", accepted),
    ("GET", r"/admin/ofaUser/token/([^/]+)", token_of),
    ("GET", r"/admin/ofaUser/user/list", user_list),
    ("GET", r"/admin/ofaOrgRelationship/checkOrgId/(\d+)", check_org_id),
    ("GET", r"/admin/ofaOrgBasicInfo/watermarkConfig", watermark_config),
    ("GET", r"/license/feign/acl/checkOfaAdminAuth", license_check),
    ("GET", r"/ofaSmsMessageConfig/config", sms_config),
    ("POST", r"/mail/simpleMail", accepted),
    ("POST", r"/mail/mimeMail", accepted),
    ("POST", r"/ofaWechatMessageConfig/sendWeChatMessage", wechat),
    ("POST", r"/ofaWechatMessageConfig/sendWeChatMessageByOpenId", wechat),
    ("GET", r"/ofaWechatMessageConfig/getOpenIdByUnionId", open_id),
    ("GET", r"/uc/clientUser/token", client_by_token),
]


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, body):
        raw = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def handle_any(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        text = self.rfile.read(length).decode("utf-8") if length else ""
        if url.path == "/__stub/records":
            with LOCK:
                if self.command == "DELETE":
                    RECORDS.clear()
                return self.reply(200, list(RECORDS))
        try:
            body = json.loads(text) if text else None
        except ValueError:
            body = text
        query = {k: v[0] if len(v) == 1 else v for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        headers = {h: self.headers.get(h) for h in HEADERS_KEPT if self.headers.get(h) is not None}
        req = {"time": time.strftime("%Y-%m-%d %H:%M:%S"), "method": self.command, "path": url.path,
               "query": query, "headers": headers, "body": body}
        with LOCK:
            RECORDS.append(req)
        if headers.get("feign-token") != SETTINGS["feignToken"]:
            return self.reply(401, {"code": 401, "data": None, "desc": "Token invalid"})
        for method, pattern, handler in ROUTES:
            m = re.fullmatch(pattern, url.path)
            if m and method == self.command:
                return self.reply(*handler(req, m))
        self.reply(404, {"code": 404, "data": None, "desc": "no such endpoint: %s %s" % (self.command, url.path)})

    do_GET = do_POST = do_PUT = do_DELETE = handle_any


def main():
    path = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "settings.json")
    with open(path, encoding="utf-8") as f:
        SETTINGS.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", SETTINGS["port"]), Handler)
    print("ofa-admin stand-in listening on 127.0.0.1:%d" % SETTINGS["port"], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
