# Stand-in for the Wanty app's server (every AppConstants URL) and for the Facebook Graph API it uses; state in memory from a JSON file.
"""Usage: python3 wanty_server.py PORT DATAFILE

Binds 127.0.0.1:PORT. "{base}" in DATAFILE becomes http://localhost:PORT. POST /reset reloads DATAFILE.
App endpoints take form fields (POST body or query string); photos are served from ./photos.
"""
import datetime
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
TABLES = ["zones", "locals", "local_profile", "events", "events_schedule", "discounts", "discounts_schedule",
          "events_ranking", "provinces", "locals_provinces"]
FLOOR = "1970-01-01 00:00:00"
USER_DEFAULTS = {"firstname": "", "secondname": "", "age": "", "gender": "", "interest": "none", "photo_url": "",
                 "person_link": "", "email": "", "description": "", "zone_id": "1", "notification_id": "",
                 "creation_time": "", "vipCat": "", "agemin": "18", "agemax": "45", "accept_requests": "1",
                 "accept_discounts": "1", "notification_frequency": "normal", "user_preferences": ""}
REGISTER_FIELDS = ["email", "description", "notification_id", "zone_id", "creation_time", "firstname", "secondname",
                   "age", "person_link", "photo_url", "interest", "gender"]


def age_of(u):
    try:
        return int(u.get("age"))
    except (TypeError, ValueError):
        return -1


def is_on(v):
    return str(v).lower() in ("1", "true")


class Data:
    def __init__(self, path, base):
        self.path, self.base, self.lock = path, base, threading.RLock()
        self.load()

    def load(self):
        with open(self.path, encoding="utf-8") as f:
            d = json.loads(f.read().replace("{base}", self.base))
        self.t = {n: d["tables"].get(n, []) for n in TABLES}
        self.deletions = d.get("made_deletions", [])
        self.users = {}
        for u in d.get("users", []):
            self.user(u["id"]).update(u)
        self.photos = d.get("photos", [])
        self.attendance = [(a["user_id"], a["event_id"]) for a in d.get("attendance", [])]
        self.likes = {(x["from"], x["to"], x["event_id"]) for x in d.get("likes", [])}
        self.passes = {(x["from"], x["to"], x["event_id"]) for x in d.get("passes", [])}
        self.matches = set()
        for a, b in d.get("matches", []):
            self.matches |= {(a, b), (b, a)}
        self.experiences = d.get("experiences", [])
        self.uses = {(x["user_id"], x["discount_id"]): x["times"] for x in d.get("discount_uses", [])}
        self.pushes = []

    # ---- helpers -------------------------------------------------------------------------
    def user(self, uid):
        """The stored user, created with defaults when unknown (a registration may come later)."""
        if uid not in self.users:
            self.users[uid] = dict(USER_DEFAULTS, id=uid, friends=[])
        return self.users[uid]

    def row(self, table, key, value):
        return next((r for r in self.t[table] if r.get(key) == value), {})

    def zonename(self, zone_id):
        return self.row("zones", "id", zone_id).get("name", "")

    def zone_rows(self, zone):
        t = self.t
        lids = {r["id"] for r in t["locals"] if r["zone_id"] == zone}
        eids = {r["id"] for r in t["events"] if r["local_id"] in lids}
        dids = {r["id"] for r in t["discounts"] if r["event_id"] in eids}
        keep = {"locals": ("id", lids), "local_profile": ("local_id", lids), "locals_provinces": ("local_id", lids),
                "events": ("id", eids), "events_schedule": ("event_id", eids), "events_ranking": ("event_id", eids),
                "discounts": ("id", dids), "discounts_schedule": ("discount_id", dids)}
        return {n: [r for r in t[n] if n not in keep or r[keep[n][0]] in keep[n][1]] for n in TABLES}

    def tablechanges(self, rows):
        return [{"name_of_table": n, "last_change": max([r["last_change"] for r in rows[n]] + [FLOOR] +
                 [d["last_change"] for d in self.deletions if d["name_of_table"] == n])} for n in TABLES]

    def card(self, u):
        return {"user_id": u["id"], "firstname": u["firstname"], "age": u["age"], "photo_url": u["photo_url"],
                "description": u["description"], "zonename": self.zonename(u["zone_id"]), "vipCat": u["vipCat"]}

    def events_of(self, uid):
        return [e for (a, e) in self.attendance if a == uid]

    def experience(self, x):
        disc = self.row("discounts", "id", x["discount_id"])
        event = self.row("events", "id", disc.get("event_id"))
        local = self.row("locals", "id", event.get("local_id"))
        prof = self.row("local_profile", "local_id", local.get("id"))
        prov = self.row("provinces", "id", self.row("locals_provinces", "local_id", local.get("id")).get("province_id"))
        mate = self.users.get(x.get("matching_user_id", ""))
        return {"state": x["state"], "userId": x["user_id"], "discount_id": x["discount_id"], "type": x["type"],
                "image": event.get("photo_url", ""), "title": disc.get("title", ""), "validity": x["validity"],
                "badgeText": x["badgeText"], "description": disc.get("description", ""), "actionMine": x["actionMine"],
                "localId": local.get("id", ""), "localName": local.get("name", ""), "provinceName": prov.get("name", ""),
                "localAddress": prof.get("dir", ""), "localDes": prof.get("description", ""),
                "localImg": local.get("url_photo", ""), "lat": prof.get("latitude", ""), "lng": prof.get("longitude", ""),
                "userMatchingInfo": "%s;%s;%s" % (mate["id"], mate["firstname"], mate["photo_url"])
                if x["type"] == "2" and mate else ""}

    def set_photos(self, uid, urls):
        ids = [int(p["id"]) for p in self.photos if str(p["id"]).isdigit()]
        nxt = max(ids, default=0) + 1
        self.photos = [p for p in self.photos if p["user_id"] != uid]
        for i, url in enumerate(u for u in urls.split(";") if u.strip()):
            self.photos.append({"id": str(nxt + i), "user_id": uid, "photo_url": url.strip()})

    # ---- app endpoints (form: dict of the posted fields) -----------------------------------
    def init_tables(self, f):
        rows = self.zone_rows(f.get("zone_id") or "1")
        return dict(rows, tablechanges=self.tablechanges(rows))

    def update_tables(self, f):
        rows = self.zone_rows(f.get("zone_id") or "1")
        out = {n: [r for r in rows[n] if n not in f or r["last_change"] > f[n]] for n in TABLES}
        out["made_deletions"] = [d for d in self.deletions
                                 if d["name_of_table"] not in f or d["last_change"] > f[d["name_of_table"]]]
        out["tablechanges"] = self.tablechanges(rows)
        return out

    def events_user_attends(self, f):
        return {"attendees": [{"event_id": e} for e in self.events_of(f["user_id"])]}

    def register_attendance(self, f):
        if (f["user_id"], f["event_id"]) not in self.attendance:
            self.attendance.append((f["user_id"], f["event_id"]))
        return "OK"

    def delete_attendance(self, f):
        self.attendance = [p for p in self.attendance if p != (f["user_id"], f["event_id"])]
        return "OK"

    def attendees_event(self, f):
        me, ev, gender = f["user_id"], f["event_id"], f.get("gender", "")
        wants = f.get("interest", "").split(";")
        lo, hi = int(f.get("agemin") or 0), int(f.get("agemax") or 999)
        seen = {b for (a, b, e) in self.likes | self.passes if a == me and e == ev}
        out = []
        for uid, e in self.attendance:
            u = self.users.get(uid)
            if e != ev or uid == me or uid in seen or u is None:
                continue
            if lo <= age_of(u) <= hi and u["gender"] in wants and gender in u["interest"].split(";") \
                    and is_on(u["accept_requests"]):
                out.append(self.card(u))
        return {"attendees": out}

    def like(self, f):
        self.likes.add((f["user_id_this"], f["user_id_matching"], f["event_id"]))
        return "OK"

    def dislike(self, f):
        self.passes.add((f["user_id_this"], f["user_id_matching"], f["event_id"]))
        return "OK"

    def check_matching(self, f):
        a, b, e = f["user_id_this"], f["user_id_matching"], f["event_id"]
        return "true" if (a, b, e) in self.likes and (b, a, e) in self.likes else "false"

    def send_matching(self, f):
        a, b = f["user_id_this"], f["user_id_matching"]
        self.matches |= {(a, b), (b, a)}
        return "OK"

    def matched(self, uid):
        return [self.user(b) for b in sorted({b for (a, b) in self.matches if a == uid})]

    def matchings(self, f):
        return {"users": [{"id": u["id"], "name": u["firstname"], "photo_url": u["photo_url"]}
                          for u in self.matched(f["user_id"])]}

    def matchings_test(self, f):
        return {"users_matchings": [{"id": u["id"], "firstname": u["firstname"], "photo_url": u["photo_url"]}
                                    for u in self.matched(f["user_id"])]}

    def user_images(self, f):
        return {"users_photos": [dict(p) for p in self.photos if p["user_id"] == f["user_id"]]}

    def person_profile(self, f):
        uid, viewer = f["user_id"], f.get("related_user_id", "")
        u = self.users.get(uid)
        if u is None:
            return {"user_info": {}, "weMetIn": [], "users_photos": []}
        info = {k: v for k, v in u.items() if k != "friends"}
        info["zonename"] = self.zonename(u["zone_id"])
        mine = self.events_of(viewer)
        met = []
        for e in self.events_of(uid):
            if e in mine:
                local = self.row("locals", "id", self.row("events", "id", e).get("local_id"))
                met.append({"localname": local.get("name", ""), "zonename": self.zonename(local.get("zone_id"))})
        photos = [{"photo_url": p["photo_url"]} for p in self.photos if p["user_id"] == uid]
        return {"user_info": info, "weMetIn": met, "users_photos": photos}

    def stats(self, f):
        uid = f["user_id"]
        likers = {a for (a, b, e) in self.likes if b == uid}
        passers = {a for (a, b, e) in self.passes if b == uid}
        total = len(likers) + len(passers)
        buckets = {"16-18": 0, "19-21": 0, "22-25": 0, "26+": 0}
        for a in likers:
            age = age_of(self.users.get(a, {}))
            key = "26+" if age >= 26 else "22-25" if age >= 22 else "19-21" if age >= 19 else "16-18" if age >= 16 else None
            if key:
                buckets[key] += 1
        return {"counter": len(likers), "percent": int(100.0 * len(likers) / total + 0.5) if total else 0,
                "arrayAges": buckets}

    def experiences(self, f):
        mine = [self.experience(x) for x in self.experiences if x["user_id"] == f["user_id"]]
        active = sorted([x for x in mine if x["state"] == "active"], key=lambda x: x["actionMine"] != "received")
        return {"active": active, "used": [x for x in mine if x["state"] != "active"]}

    def set_no_display(self, f):
        ids = [i for i in f.get("discounts_update", "").split(";") if i]
        for x in self.experiences:
            if x["user_id"] == f["user_id"] and x["discount_id"] in ids and x["actionMine"] == "received":
                x["actionMine"] = "displayed"
        return "OK"

    def register_user(self, f):
        u = self.user(f.get("id") or f["user_id"])
        u.update({k: f[k] for k in REGISTER_FIELDS if f.get(k)})
        return "OK"

    def register_notification_id(self, f):
        self.user(f["user_id"])["notification_id"] = f["notification_id"]
        return "OK"

    def update_user_settings(self, f):
        u = self.user(f["user_id"])
        for key, field in (("agemin", "agemin"), ("agemax", "agemax"), ("requests", "accept_requests"),
                           ("discounts", "accept_discounts"), ("interest", "interest")):
            if f.get(key):
                u[field] = f[key]
        return "OK"

    def notifications_frequency(self, f):
        self.user(f["user_id"])["notification_frequency"] = f["frequency"]
        return "OK"

    def user_preferences(self, f):
        self.user(f["user_id"])["user_preferences"] = f["user_preferences"]
        return "OK"

    def update_zone(self, f):
        self.user(f["id"])["zone_id"] = f["prov_id"]
        return "OK"

    def register_photos_description(self, f):
        u = self.user(f["user_id"])
        self.set_photos(u["id"], f.get("users_photos", ""))
        if "description" in f:
            u["description"] = f["description"]
        if f.get("photo_profile"):
            u["photo_url"] = f["photo_profile"]
        return "OK"

    def register_initial_photos(self, f):
        self.set_photos(self.user(f["user_id"])["id"], f.get("users_photos", ""))
        return "OK"

    def discount_counter(self, f):
        return str(self.uses.get((f["user_id"], f["discount_id"]), 0))

    def current_hour(self, f):
        return datetime.datetime.now().strftime("%H:%M")

    def send_push(self, f):
        self.pushes.append({"user_id": f["user_id"], "msg": f.get("msg", "")})
        return "OK"

    def get_pushes(self, f):
        return {"pushes": list(self.pushes)}

    def reset(self, f):
        self.load()
        return "OK"

    # ---- Facebook Graph stand-in -----------------------------------------------------------
    def graph(self, node, f):
        me = self.users.get(f.get("access_token", ""))
        if me is None:
            return 400, {"error": {"message": "Invalid OAuth access token.", "type": "OAuthException", "code": 190}}
        if node == "me":
            age = age_of(me)
            return 200, {"id": me["id"], "first_name": me["firstname"], "last_name": me["secondname"],
                         "name": (me["firstname"] + " " + me["secondname"]).strip(), "gender": me["gender"],
                         "birthday": "01/01/%d" % (datetime.date.today().year - age) if age >= 0 else "",
                         "email": me["email"], "link": me["person_link"] or "%s/graph/%s" % (self.base, me["id"]),
                         "picture": {"data": {"url": me["photo_url"]}}}
        other = self.users.get(node)
        if other is None:
            return 404, {"error": {"message": "Unknown object " + node, "type": "GraphMethodException", "code": 100}}
        mutual = [self.users[i] for i in me["friends"] if i in other["friends"] and i in self.users]
        return 200, {"id": other["id"], "context": {"all_mutual_friends": {
            "data": [{"id": m["id"], "first_name": m["firstname"], "picture": {"data": {"url": m["photo_url"]}}}
                     for m in mutual], "summary": {"total_count": len(mutual)}}}}


ROUTES = {"init_tables": Data.init_tables, "update_tables": Data.update_tables,
          "events_user_attends": Data.events_user_attends, "register_attendance": Data.register_attendance,
          "delete_attendance": Data.delete_attendance, "attendees_event": Data.attendees_event,
          "register_like": Data.like, "like_in_table": Data.like, "dislike_in_table": Data.dislike,
          "check_matching": Data.check_matching, "send_matching": Data.send_matching, "matchings": Data.matchings,
          "matchings_test": Data.matchings_test, "user_images": Data.user_images,
          "person_profile": Data.person_profile, "stats": Data.stats, "experiences": Data.experiences,
          "set_no_display": Data.set_no_display, "register_user": Data.register_user,
          "register_notification_id": Data.register_notification_id,
          "update_user_settings": Data.update_user_settings, "notifications_frequency": Data.notifications_frequency,
          "user_preferences": Data.user_preferences, "update_zone": Data.update_zone,
          "register_photos_description": Data.register_photos_description,
          "register_initial_photos": Data.register_initial_photos, "discount_counter": Data.discount_counter,
          "current_hour": Data.current_hour, "send_push": Data.send_push, "pushes": Data.get_pushes,
          "reset": Data.reset}


class Handler(BaseHTTPRequestHandler):
    data = None

    def log_message(self, *args):
        pass

    def reply(self, code, body, ctype):
        raw = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def answer(self, code, result):
        if isinstance(result, str):
            self.reply(code, result, "text/plain; charset=utf-8")
        else:
            self.reply(code, json.dumps(result), "application/json; charset=utf-8")

    def handle_any(self):
        url = urlsplit(self.path)
        form = dict(parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            ctype = self.headers.get("Content-Type", "")
            charset = ctype.split("charset=")[1].split(";")[0].strip() if "charset=" in ctype else "latin-1"
            form.update(parse_qsl(self.rfile.read(length).decode("latin-1"), keep_blank_values=True,
                                  encoding=charset))
        parts = [p for p in url.path.split("/") if p]
        try:
            with self.data.lock:
                if len(parts) == 2 and parts[0] == "photos":
                    path = os.path.join(HERE, "photos", os.path.basename(parts[1]))
                    if parts[1].endswith(".png") and os.path.isfile(path):
                        with open(path, "rb") as fh:
                            return self.reply(200, fh.read(), "image/png")
                elif parts and parts[0] == "graph":
                    nodes = [p for p in parts[1:] if not (p[:1] == "v" and p[1:2].isdigit())]
                    if len(nodes) == 1:
                        return self.answer(*self.data.graph(nodes[0], form))
                elif len(parts) == 1 and parts[0] in ROUTES:
                    return self.answer(200, ROUTES[parts[0]](self.data, form))
            self.answer(404, {"error": "not found: " + url.path})
        except (KeyError, ValueError) as e:
            self.answer(400, {"error": "bad or missing field " + str(e)})

    do_GET = do_POST = handle_any


def main():
    port, datafile = int(sys.argv[1]), sys.argv[2]
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    port = server.server_address[1]
    Handler.data = Data(os.path.abspath(datafile), "http://localhost:%d" % port)
    print("wanty_server listening on %d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
