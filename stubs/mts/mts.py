#!/usr/bin/env python3
# Local stand-in for Aliyun MTS (media transcoding, API 2014-06-18), the service behind
# 001_common's MediaServiceImpl. It answers the RPC actions SubmitJobs, SubmitSnapshotJob,
# QueryJobList and QuerySnapshotJobList (parameters in the query string or a form body) in the JSON
# the aliyun-java-sdk-mts 2.7.2 response classes read. It transcodes nothing and does not check
# signatures: jobs are kept in memory, reported as submitted, and as finished from their first query
# on. GET /__stub/records lists every action received (with its parameters), DELETE clears them.
# Start: python3 stubs/mts/mts.py [port]   (127.0.0.1, port 18301 by default)
import json
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

JOBS = {}        # JobId -> transcode job
SNAPSHOTS = {}   # Id -> snapshot job
RECORDS = []
LOCK = threading.Lock()


class BadRequest(Exception):
    pass


def now():
    return time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())


def parse(params, name):
    """A JSON parameter; nested objects may themselves be sent as JSON text."""
    try:
        value = json.loads(params.get(name, ""))
    except ValueError:
        raise BadRequest("%s is not JSON" % name)
    return value


def nested(value):
    return json.loads(value) if isinstance(value, str) else value


def oss_file(value, name):
    value = nested(value)
    if not isinstance(value, dict) or not all(value.get(k) for k in ("Bucket", "Location", "Object")):
        raise BadRequest("%s needs Bucket, Location and Object" % name)
    return {k: value[k] for k in ("Bucket", "Location", "Object")}


def submit_jobs(p):
    source = oss_file(parse(p, "Input"), "Input")
    outputs = parse(p, "Outputs")
    if not isinstance(outputs, list) or not outputs:
        raise BadRequest("Outputs must be a non-empty JSON list")
    results = []
    for output in outputs:
        if not output.get("OutputObject"):
            results.append({"Success": False, "Code": "InvalidParameter.OutputObject", "Message": "OutputObject is empty"})
            continue
        job = {"JobId": uuid.uuid4().hex, "State": "Submitted", "Percent": 0, "PipelineId": p.get("PipelineId"),
               "CreationTime": now(), "Input": source,
               "Output": {"OutputFile": {"Bucket": p.get("OutputBucket"), "Location": p.get("OutputLocation"),
                                         "Object": unquote_plus(output["OutputObject"])}}}
        JOBS[job["JobId"]] = job
        results.append({"Success": True, "Code": "", "Message": "", "Job": job})
    return {"JobResultList": {"JobResult": results}}


def submit_snapshot_job(p):
    source = oss_file(parse(p, "Input"), "Input")
    config = parse(p, "SnapshotConfig")
    if not isinstance(config, dict):
        raise BadRequest("SnapshotConfig must be a JSON object")
    config["OutputFile"] = oss_file(config.get("OutputFile"), "SnapshotConfig.OutputFile")
    job = {"Id": uuid.uuid4().hex, "State": "Snapshoting", "PipelineId": p.get("PipelineId"),
           "Count": config.get("Num", "1"), "CreationTime": now(), "Input": source, "SnapshotConfig": config}
    SNAPSHOTS[job["Id"]] = job
    return {"SnapshotJob": job}


def ids(p, name):
    return [i for i in p.get(name, "").split(",") if i]


def query_job_list(p):
    found, missing = [], []
    for job_id in ids(p, "JobIds"):
        job = JOBS.get(job_id)
        if job is None:
            missing.append(job_id)
            continue
        job.update({"State": "TranscodeSuccess", "Percent": 100, "FinishTime": job.get("FinishTime") or now()})
        found.append(job)
    return {"JobList": {"Job": found}, "NonExistJobIds": {"String": missing}}


def query_snapshot_job_list(p):
    found, missing = [], []
    for job_id in ids(p, "SnapshotJobIds"):
        job = SNAPSHOTS.get(job_id)
        if job is None:
            missing.append(job_id)
            continue
        job["State"] = "Success"
        found.append(job)
    return {"SnapshotJobList": {"SnapshotJob": found}, "NonExistSnapshotJobIds": {"String": missing}}


ACTIONS = {"SubmitJobs": submit_jobs, "SubmitSnapshotJob": submit_snapshot_job,
           "QueryJobList": query_job_list, "QuerySnapshotJobList": query_snapshot_job_list}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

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
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        params.update({k: v[0] for k, v in parse_qs(text, keep_blank_values=True).items()})
        request_id = str(uuid.uuid4()).upper()
        action = params.get("Action")
        with LOCK:
            RECORDS.append({"time": now(), "method": self.command, "action": action, "params": params})
            if action not in ACTIONS:
                return self.reply(404, {"RequestId": request_id, "Code": "InvalidAction.NotFound",
                                        "Message": "Specified api is not found, please check your url and method."})
            try:
                body = ACTIONS[action](params)
            except BadRequest as e:
                return self.reply(400, {"RequestId": request_id, "Code": "InvalidParameter", "Message": str(e)})
        body["RequestId"] = request_id
        self.reply(200, body)

    do_GET = do_POST = do_DELETE = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18301
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("MTS stand-in listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
