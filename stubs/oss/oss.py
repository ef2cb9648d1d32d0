#!/usr/bin/env python3
# Local stand-in for Aliyun OSS, the store behind 001_common's OssUtil, FileUploadOssServiceImpl and
# OssServiceImpl. It answers path-style requests (http://127.0.0.1:18300/<bucket>/<key>), which the
# Aliyun OSS Java SDK sends when its endpoint is an IP address or localhost:
#   PUT    /<bucket>/<key>                          PutObject (also chunked bodies)
#   GET    /<bucket>/<key>                          GetObject
#   DELETE /<bucket>/<key>                          DeleteObject
#   POST   /<bucket>/<key>?uploads                  InitiateMultipartUpload
#   PUT    /<bucket>/<key>?partNumber=N&uploadId=U  UploadPart
#   POST   /<bucket>/<key>?uploadId=U               CompleteMultipartUpload
#   DELETE /<bucket>/<key>?uploadId=U               AbortMultipartUpload
# answering in the XML forms the SDK (3.10.2) parses. It does not check signatures: any request is
# accepted, with or without an Authorization header. Objects and parts are kept in memory.
# GET /__stub/objects lists the stored objects, GET /__stub/uploads the open multipart uploads,
# GET /__stub/records every request received; DELETE /__stub/records clears the records.
# Start: python3 stubs/oss/oss.py [port]   (127.0.0.1, port 18300 by default)
import hashlib
import json
import sys
import threading
import time
import uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

OBJECTS = {}   # (bucket, key) -> bytes
UPLOADS = {}   # uploadId -> {"bucket", "key", "parts": {number: bytes}}
RECORDS = []
LOCK = threading.Lock()


def etag(data):
    return '"%s"' % hashlib.md5(data).hexdigest().upper()


def error_xml(code, message):
    return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>%s</Code><Message>%s</Message>"
            "<RequestId>%s</RequestId><HostId>127.0.0.1</HostId></Error>" % (code, message, uuid.uuid4().hex)).encode()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, status, body=b"", content_type="application/xml", headers=None):
        self.send_response(status)
        self.send_header("x-oss-request-id", uuid.uuid4().hex.upper())
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def fail(self, status, code, message):
        self.reply(status, error_xml(code, message))

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip(), 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def handle_any(self):
        url = urlsplit(self.path)
        body = self.read_body()
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if url.path.startswith("/__stub/"):
            return self.stub(url.path)
        bucket, _, key = unquote(url.path).lstrip("/").partition("/")
        with LOCK:
            RECORDS.append({"time": time.strftime("%Y-%m-%d %H:%M:%S"), "method": self.command,
                            "host": self.headers.get("Host"), "path": url.path, "query": query,
                            "authorization": self.headers.get("Authorization"), "size": len(body)})
            if not bucket or not key:
                return self.fail(400, "InvalidArgument", "only object requests in path style are served")
            return self.object_request(bucket, key, query, body)

    def object_request(self, bucket, key, query, body):
        upload = UPLOADS.get(query.get("uploadId"))
        if "uploadId" in query and (upload is None or (upload["bucket"], upload["key"]) != (bucket, key)):
            return self.fail(404, "NoSuchUpload", "The specified upload does not exist.")
        if self.command == "POST" and "uploads" in query:
            upload_id = uuid.uuid4().hex.upper()
            UPLOADS[upload_id] = {"bucket": bucket, "key": key, "parts": {}}
            return self.reply(200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InitiateMultipartUploadResult>"
                                    "<Bucket>%s</Bucket><Key>%s</Key><UploadId>%s</UploadId>"
                                    "</InitiateMultipartUploadResult>" % (bucket, key, upload_id)).encode())
        if self.command == "PUT" and upload is not None:
            upload["parts"][int(query.get("partNumber", "0"))] = body
            return self.reply(200, headers={"ETag": etag(body)})
        if self.command == "POST" and upload is not None:
            data = b""
            for part in ET.fromstring(body).iter("Part"):
                number = int(part.findtext("PartNumber"))
                stored = upload["parts"].get(number)
                if stored is None or etag(stored) != part.findtext("ETag").strip():
                    return self.fail(400, "InvalidPart", "part %d was not uploaded or its ETag differs" % number)
                data += stored
            del UPLOADS[query["uploadId"]]
            OBJECTS[(bucket, key)] = data
            return self.reply(200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CompleteMultipartUploadResult>"
                                    "<Location>http://127.0.0.1/%s/%s</Location><Bucket>%s</Bucket><Key>%s</Key>"
                                    "<ETag>%s</ETag></CompleteMultipartUploadResult>"
                                    % (bucket, key, bucket, key, etag(data))).encode())
        if self.command == "DELETE" and upload is not None:
            del UPLOADS[query["uploadId"]]
            return self.reply(204)
        if self.command == "PUT":
            OBJECTS[(bucket, key)] = body
            return self.reply(200, headers={"ETag": etag(body)})
        if self.command in ("GET", "HEAD"):
            if (bucket, key) not in OBJECTS:
                return self.fail(404, "NoSuchKey", "The specified key does not exist.")
            data = OBJECTS[(bucket, key)]
            return self.reply(200, data, "application/octet-stream", {"ETag": etag(data)})
        if self.command == "DELETE":
            OBJECTS.pop((bucket, key), None)
            return self.reply(204)
        self.fail(405, "MethodNotAllowed", "The specified method is not allowed against this resource.")

    def stub(self, path):
        with LOCK:
            if path == "/__stub/records" and self.command == "DELETE":
                RECORDS.clear()
            if path == "/__stub/records":
                data = list(RECORDS)
            elif path == "/__stub/objects":
                data = [{"bucket": b, "key": k, "size": len(v), "md5": hashlib.md5(v).hexdigest()}
                        for (b, k), v in sorted(OBJECTS.items())]
            elif path == "/__stub/uploads":
                data = [{"uploadId": i, "bucket": u["bucket"], "key": u["key"], "parts": sorted(u["parts"])}
                        for i, u in UPLOADS.items()]
            else:
                return self.reply(404, b"{}", "application/json")
        self.reply(200, json.dumps(data, ensure_ascii=False).encode("utf-8"), "application/json;charset=UTF-8")

    do_GET = do_PUT = do_POST = do_DELETE = do_HEAD = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18300
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("OSS stand-in listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
