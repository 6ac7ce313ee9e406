#!/usr/bin/env python3
"""Stand-in for the servers DouBao talks to.

One threaded HTTP server (Python 3 standard library only), answering on every host of stubs/hosts
(all mapped to 127.0.0.2), computed from the request and stubs/data.json, never canned:
  * the video service's open API: /v5/<method>/3/<appKey>/json/?<params>
    album.super.get, album.search, album.item.get, playlist.item.get, item.info.get,
    item.v2url (the play URL), wireless.wlmp4 (the transcode request); unknown method or bad params -> 400
  * pictures: every picUrl / bigPicUrl / ad image of the data -> a small PNG (colour derived from the path)
  * media files: /media/<itemCode>.mp4 for videos that have a playable file (a few bytes, no real video)
  * the ad service: /v5/doubao.ad.get/...?appid=&position= -> {"doubaoAD": {"adUrl", "adClickUrl"}}
  * the media player's user-agent helper: /wl_helper/ua?action=set&key=K keeps the User-Agent under K
    (and answers 404, no media); action=query&key=K answers it as text, or "not exist key"
Usage: python3 stubs/server.py [--host 127.0.0.2] [--port 80] [--data stubs/data.json]
Prints one line "ready http://HOST:PORT" on stdout once listening; one log line per request on stderr;
exits cleanly on SIGTERM or Ctrl-C.
"""
import argparse, hashlib, json, math, os, signal, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SORT_KEYS = {"pubDate", "playTimes", "commentCount", "favorTimes"}  # the app's tabsort_entries
VIDEO_KEYS = ("itemCode", "itemId", "title", "subTitle", "pubDate", "totalTime", "playTimes",
              "commentCount", "picUrl")


class BadRequest(Exception):
    pass


def png(path):
    """A 4x3 solid-colour PNG, the colour taken from the path's digest."""
    rgb = hashlib.md5(path.encode()).digest()[:3]
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = b"".join(b"\0" + rgb * 4 for _ in range(3))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 4, 3, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def url_path(url):
    return urlsplit(url).path


class Store:
    def __init__(self, data):
        self.data = data
        self.albums = {a["albumId"]: a for a in data["albums"]}
        self.videos = {}  # itemCode -> (video, album)
        for a in data["albums"]:
            a["videos"].sort(key=lambda v: (v["pubDate"], int(v["itemId"])), reverse=True)  # newest first
            for v in a["videos"]:
                self.videos[v["itemCode"]] = (v, a)
        self.by_id = {v["itemId"]: v["itemCode"] for v, _ in self.videos.values()}
        self.playlists = {}  # playlistCode or playlistId -> list of itemCodes
        for p in data["playlists"]:
            self.playlists[p["playlistCode"]] = self.playlists[p["playlistId"]] = p["itemCodes"]
        for a in data["albums"]:  # an album's playlistCode names its videos as a playlist too
            self.playlists[a["playlistCode"]] = [v["itemCode"] for v in a["videos"]]
        pics = [a["picUrl"] for a in data["albums"]]
        pics += [u for v, _ in self.videos.values() for u in (v["picUrl"], self.big_pic(v["picUrl"]))]
        pics += [ad["adUrl"] for ads in data["ads"].values() for ad in ads.values()]
        self.pictures = {url_path(u): png(url_path(u)) for u in pics}
        self.agents = {}  # user-agent helper: key -> User-Agent

    @staticmethod
    def big_pic(url):
        return url.replace(".png", "_big.png")

    def video_json(self, code):
        v, a = self.videos[code]
        out = {k: v[k] for k in VIDEO_KEYS}
        out.update(description="%s %s" % (v["title"], v["subTitle"]), alias=v["title"],
                   bigPicUrl=self.big_pic(v["picUrl"]), channelId=a["channelId"])
        return out

    @staticmethod
    def album_json(a):
        out = {k: a[k] for k in ("albumId", "name", "playlistCode", "picUrl", "searchNav", "channelId")}
        out.update(playlistCount=len(a["videos"]), itemCodes=[v["itemCode"] for v in a["videos"]])
        return out


def need(q, name):
    if not q.get(name):
        raise BadRequest("missing parameter: " + name)
    return q[name]


def number(q, name, default):
    try:
        n = int(q.get(name, default))
    except ValueError:
        raise BadRequest("%s is not a number: %s" % (name, q[name]))
    if n < 1:
        raise BadRequest("%s must be at least 1" % name)
    return n


def paged(q, items, node="multiResult"):
    """Cut one page out of items; the page node is the one PageParser reads."""
    size = number(q, "pageSize", max(len(items), 1))
    no = number(q, "pageNo", 1)
    page = items[(no - 1) * size: no * size]
    return {node: {"results": page, "page": {"pageNo": no, "pageSize": size, "totalCount": len(items),
                                             "pageCount": math.ceil(len(items) / size)}}}


def api(store, method, q, host):
    """The open API's methods: JSON answers computed from the query and the data."""
    if method == "album.super.get":
        ids = store.data["superAlbums"].get(need(q, "superId"))
        if ids is None:
            raise BadRequest("no such super album: " + q["superId"])
        return paged(q, [store.album_json(store.albums[i]) for i in ids])
    if method == "album.search":
        kw = q.get("kw")
        if kw is None:
            raise BadRequest("missing parameter: kw")
        found = [store.album_json(a) for a in store.data["albums"] if kw.lower() in a["name"].lower()]
        return paged(q, found, "multiPageResult")
    if method == "album.item.get":
        album = store.albums.get(need(q, "albumId"))
        if album is None:
            raise BadRequest("no such album: " + q["albumId"])
        return paged(q, [store.video_json(v["itemCode"]) for v in album["videos"]])
    if method == "playlist.item.get":
        codes = store.playlists.get(need(q, "playlistCode"))
        if codes is None:
            raise BadRequest("no such playlist: " + q["playlistCode"])
        sort = q.get("sort") or "pubDate"
        if sort not in SORT_KEYS:
            raise BadRequest("unknown sort: " + sort)
        order = q.get("orderBy") or "d"
        if order not in ("a", "d"):
            raise BadRequest("orderBy must be a or d")
        videos = [store.videos[c][0] for c in codes]
        videos.sort(key=lambda v: (v[sort], int(v["itemId"])), reverse=(order == "d"))
        return paged(q, [store.video_json(v["itemCode"]) for v in videos])
    if method == "item.info.get":
        codes = need(q, "itemCodes").split(",")
        return {"multiResult": {"results": [store.video_json(c) for c in codes if c in store.videos]}}
    if method == "item.v2url":
        st = q.get("st", "10")
        codes = need(q, "items").split(",")
        urls = [{"url": "http://%s/media/%s.mp4?st=%s" % (host, c, st), "st": st}
                for c in codes if c in store.videos and not store.videos[c][0].get("noFile")]
        return {"multiResult": {"results": urls}}
    if method == "wireless.wlmp4":
        if q.get("op") != "add":
            raise BadRequest("op must be add")
        acks = []
        for i in need(q, "idlist").split(","):
            code = store.by_id.get(i.strip())
            state = ("unknown" if code is None else
                     "queued" if store.videos[code][0].get("noFile") else "done")
            acks.append({"itemId": i.strip(), "itemCode": code or "", "status": state})
        return {"multiResult": {"results": acks}}
    if method == "doubao.ad.get":
        appid, pos = need(q, "appid"), need(q, "position")
        ad = store.data["ads"].get(appid, {}).get(pos)
        return {"doubaoAD": ad or {"adUrl": "", "adClickUrl": ""}}
    raise BadRequest("unknown method: " + method)


class Handler(BaseHTTPRequestHandler):
    store = None
    protocol_version = "HTTP/1.0"

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if self.command == "POST":
            n = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(n).decode("utf-8", "replace") if n else ""
            if "x-www-form-urlencoded" in (self.headers.get("Content-Type") or ""):
                q.update({k: v[-1] for k, v in parse_qs(body, keep_blank_values=True).items()})
        path, store = url.path, self.store
        host = (self.headers.get("Host") or "api.video-service.example").split(":")[0]
        parts = [p for p in path.split("/") if p]
        if path in store.pictures:
            return self.send(200, store.pictures[path], "image/png")
        if path == "/wl_helper/ua":
            key, action = q.get("key"), q.get("action")
            if not key or action not in ("set", "query"):
                return self.send(400, b"action must be set or query, with a key\n", "text/plain")
            if action == "set":
                store.agents[key] = self.headers.get("User-Agent", "")
                return self.send(404, b"no media here: user agent kept\n", "text/plain")
            return self.send(200, store.agents.get(key, "not exist key").encode(), "text/plain; charset=utf-8")
        if len(parts) == 2 and parts[0] == "media" and parts[1].endswith(".mp4"):
            v = store.videos.get(parts[1][:-4])
            if v and not v[0].get("noFile"):
                return self.send(200, b"\0\0\0\x18ftypmp42 stand-in " + v[0]["itemCode"].encode(), "video/mp4")
            return self.json(404, {"errorCode": 404, "errorInfo": "no media file: " + parts[1]})
        if len(parts) >= 2 and parts[0] == "v5":
            method = parts[1]
            try:
                return self.json(200, api(store, method, q, host))
            except BadRequest as e:
                return self.json(400, {"errorCode": 400, "errorInfo": str(e)})
        self.json(404, {"errorCode": 404, "errorInfo": "not found: " + path})

    do_POST = do_GET

    def json(self, status, obj):
        self.send(status, json.dumps(obj, ensure_ascii=False).encode(), "application/json; charset=utf-8")

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("stub %s %s\n" % (self.headers.get("Host", "-") if self.headers else "-", fmt % args))


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--host", default="127.0.0.2")
    ap.add_argument("--port", type=int, default=80)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.store = Store(json.load(f))
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print("ready http://%s:%d" % server.server_address[:2], flush=True)
    try:
        server.serve_forever()
    except (KeyboardInterrupt, SystemExit):
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
