#!/usr/bin/env python3
"""Stand-in for the app's servers on this machine: the app server (launch list, APK and icon files,
feedback and usage reports, all recorded in LOG_FILE) and the weather services (forecast, city
lookups, IP location).

Every answer is computed from the request, the catalog folder and the city table; nothing is canned.
Usage: server.py CATALOG_DIR LOG_FILE LAT,LON CERT_PEM
"""
import base64
import csv
import hashlib
import json
import math
import os
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
CATALOG, LOG, LOCATION, CERT = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4]
ICONS = ['clear-day', 'partly-cloudy-day', 'cloudy', 'rain', 'clear-night', 'partly-cloudy-night', 'fog', 'wind', 'snow', 'sleet']
SUMMARIES = {'clear-day': 'Clear', 'partly-cloudy-day': 'Partly Cloudy', 'cloudy': 'Overcast', 'rain': 'Light Rain',
             'clear-night': 'Clear', 'partly-cloudy-night': 'Partly Cloudy', 'fog': 'Foggy', 'wind': 'Breezy',
             'snow': 'Snow', 'sleet': 'Sleet'}


def record(kind, fields):
    with open(LOG, 'a') as log:
        log.write(json.dumps({'time': int(time.time()), 'kind': kind, 'fields': fields}) + '\n')


def catalog():
    """The catalog's apps: lines of id,name,package,apk file,icon file in catalog.csv."""
    path = os.path.join(CATALOG, 'catalog.csv')
    if not os.path.exists(path):
        return []
    with open(path) as f:
        return [row for row in csv.reader(f) if row and not row[0].startswith('#')]


def nearest_city(lat, lon):
    with open(os.path.join(HERE, 'cities.csv')) as f:
        cities = list(csv.DictReader(f))
    return min(cities, key=lambda c: (float(c['lat']) - lat) ** 2 + (float(c['lon']) - lon) ** 2)


def temperature(lat, t):
    """Fahrenheit from latitude, season and hour of day."""
    day = t / 86400.0
    season = math.cos(2 * math.pi * (day - 172) / 365.25) * (1 if lat >= 0 else -1)
    daily = math.cos(2 * math.pi * ((t % 86400) / 86400.0 - 0.625))
    return round(80 - abs(lat) * 0.6 + season * 12 + daily * 8, 2)


def icon(lat, lon, t):
    return ICONS[int(abs(lat * 7 + lon * 3) + t // 3600) % len(ICONS)]


def forecast(lat, lon):
    now = int(time.time())
    hour = now - now % 3600
    midnight = now - now % 86400
    cur_icon = icon(lat, lon, now)
    daily = []
    for d in range(7):
        t = midnight + d * 86400
        temps = [temperature(lat, t + h * 3600) for h in range(24)]
        daily.append({'time': t, 'icon': icon(lat, lon, t + 43200), 'sunriseTime': t + int(21600 - lon * 240) % 86400,
                      'sunsetTime': t + int(64800 - lon * 240) % 86400,
                      'temperatureMin': min(temps), 'temperatureMax': max(temps)})
    return {'latitude': lat, 'longitude': lon, 'timezone': 'UTC',
            'currently': {'time': now, 'summary': SUMMARIES[cur_icon], 'icon': cur_icon,
                          'temperature': temperature(lat, now), 'apparentTemperature': round(temperature(lat, now) - 2.5, 2),
                          'humidity': round(0.4 + (abs(lat + lon) % 50) / 100, 2), 'pressure': round(1000 + abs(lon) % 30, 1),
                          'visibility': 0.0 if cur_icon == 'fog' else round(10 - abs(lat) % 5, 2),
                          'windSpeed': round(2 + abs(lon) % 8, 2)},
            'hourly': {'data': [{'time': hour + h * 3600, 'icon': icon(lat, lon, hour + h * 3600),
                                 'temperature': temperature(lat, hour + h * 3600)} for h in range(48)]},
            'daily': {'data': daily}}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.headers.get('Host'), fmt % args))

    def reply(self, status, body, ctype='application/json', extra=None):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        try:
            self.wfile.write(data)
        except (BrokenPipeError, ConnectionResetError):
            pass

    def form(self):
        length = int(self.headers.get('Content-Length') or 0)
        fields = parse_qs(self.rfile.read(length).decode()) if length else {}
        fields.update(parse_qs(urlparse(self.path).query))
        return {k: v[0] for k, v in fields.items()}

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.startswith('/app_server/'):
            return self.send_file(os.path.basename(url.path))
        if url.path.startswith('/forecast/'):
            lat, lon = (float(x) for x in url.path.rsplit('/', 1)[1].split(','))
            return self.reply(200, forecast(lat, lon))
        if url.path == '/data/2.5/weather':
            city = nearest_city(float(q['lat']), float(q['lon']))
            return self.reply(200, {'coord': {'lat': float(city['lat']), 'lon': float(city['lon'])},
                                    'name': city['name'], 'id': int(city['id']), 'sys': {'country': city['country']}})
        if url.path == '/maps/api/geocode/json':
            lat, lon = (float(x) for x in q['latlng'].split(','))
            city = nearest_city(lat, lon)
            parts = [('%d' % int(abs(lat * 1000) % 200 + 1), 'street_number'), ('Main Street', 'route'),
                     (city['name'], 'locality'), (city['country'], 'country')]
            return self.reply(200, {'status': 'OK', 'results': [{'address_components': [
                {'long_name': n, 'short_name': n, 'types': [t]} for n, t in parts]}]})
        if url.path == '/json':
            lat, lon = (float(x) for x in LOCATION.split(','))
            return self.reply(200, {'status': 'success', 'query': self.client_address[0], 'lat': lat, 'lon': lon})
        self.reply(404, {'msg': 'not found'})

    def do_POST(self):
        url = urlparse(self.path)
        fields = self.form()
        if url.path == '/server/api/web/custom/launch':
            host = self.headers.get('Host')
            apps = []
            for app_id, name, package, apk, icon_file in catalog():
                with open(os.path.join(CATALOG, apk), 'rb') as f:
                    data = f.read()
                apps.append({'apkId': int(app_id), 'apkName': name, 'apkPackage': package,
                             'apkUrl': 'https://%s/app_server/%s' % (host, apk),
                             'apkIcon': 'https://%s/app_server/%s' % (host, icon_file),
                             'apkMd5': hashlib.md5(data).hexdigest(), 'apkSize': str(len(data)),
                             'des': 'Try %s' % name})
            record('launch', fields)
            return self.reply(200, {'msg': 1, 'data': {'info': apps}} if apps else {'msg': 2})
        if url.path == '/server/api/web/custom/feedback':
            record('feedback', fields)
            return self.reply(200, {'msg': 'ok'})
        if url.path == '/kxw_server/api/web/launch/usageInfof':
            fields['usageInfo'] = json.loads(base64.b64decode(fields.get('usageInfo', '')) or 'null')
            record('usage', fields)
            return self.reply(200, {'msg': 'ok'})
        self.reply(404, {'msg': 'not found'})

    def send_file(self, name):
        path = os.path.join(CATALOG, name)
        if not os.path.isfile(path):
            return self.reply(404, {'msg': 'not found'})
        with open(path, 'rb') as f:
            data = f.read()
        ctype = 'application/vnd.android.package-archive' if name.endswith('.apk') else 'image/png'
        rng = self.headers.get('Range', '')
        record('file', {'name': name, 'range': rng})
        if rng.startswith('bytes='):
            start = int(rng[6:].split('-')[0] or 0)
            return self.reply(206, data[start:], ctype, {'Content-Range': 'bytes %d-%d/%d' % (start, len(data) - 1, len(data))})
        self.reply(200, data, ctype)


def serve(port, tls):
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    if tls:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(CERT)
        server.socket = context.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == '__main__':
    for port in (80, 12080):
        serve(port, False)
    for port in (443, 10020):
        serve(port, True)
    print('serving on 127.0.0.1 ports 80, 443 (https), 10020 (https), 12080', flush=True)
    threading.Event().wait()
